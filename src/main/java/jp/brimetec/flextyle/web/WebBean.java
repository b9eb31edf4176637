package jp.brimetec.flextyle.web;

import java.util.HashMap;
import java.util.Map;

import jp.brimetec.flextyle.core.Logic;

/**
 * DispatchFilter から呼び出される Bean の基底クラスです.
 * <p>メソッドは Logic.start() のトランザクション内で呼び出され、リクエストは
 * getUserDataObject() で取得できます。</p>
 */
public class WebBean extends Logic {

    private Map<String, Object> storedValues = null;
    private Map<String, Object> storedForRedirect = null;

    /**
     * 遷移先のページに渡す値を返します.
     * @return 保存された値 (未保存の場合は null)
     */
    public Map<String, Object> getStoredValues() {
        return storedValues;
    }

    /**
     * リダイレクト先のリクエストに渡す値を返します.
     * @return 保存された値 (未保存の場合は null)
     */
    public Map<String, Object> getStoredForRedirect() {
        return storedForRedirect;
    }

    /**
     * 遷移先のページに渡す値を保存します.
     * @param key キー
     * @param value 値
     */
    protected void storeValue(String key, Object value) {
        if (storedValues == null) {
            storedValues = new HashMap<String, Object>();
        }
        storedValues.put(key, value);
    }

    /**
     * リダイレクト先のリクエストに渡す値を保存します.
     * @param key キー
     * @param value 値
     */
    protected void storeForRedirect(String key, Object value) {
        if (storedForRedirect == null) {
            storedForRedirect = new HashMap<String, Object>();
        }
        storedForRedirect.put(key, value);
    }
}
