/*
 * Checks whether the alias definition file at a given real path exists and parses as XML.
 */
package jp.brimetec.flextyle.web;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * ページ遷移の別名を定義したファイル (navigator-aliases) を扱うクラスです.
 */
public class PageNavigator {

    private final String path;

    /**
     * @param path 定義ファイルの実パス (null 可)
     */
    public PageNavigator(String path) {
        this.path = path;
    }

    /**
     * 定義ファイルが存在し、XML として読めるかを返します.
     * @return 有効な場合は true
     */
    public boolean isValid() {
        // A null path or a path that is not a regular file returns false without any parsing.
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try {
            // The parsed document is discarded; any exception, such as malformed XML or a read
            // error, counts as invalid.
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
