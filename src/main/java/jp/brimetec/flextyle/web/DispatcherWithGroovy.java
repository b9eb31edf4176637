package jp.brimetec.flextyle.web;

import groovy.lang.GroovyClassLoader;
import jp.brimetec.flextyle.util.ReflectionUtil;

/**
 * 指定フォルダの Groovy ソースからも WebBean を生成する Dispatcher です.
 * <p>Bean は、パッケージのフォルダ構成で置かれた .groovy ファイルでも、Java のクラスでも構いません。</p>
 */
public class DispatcherWithGroovy extends Dispatcher {

    private final GroovyClassLoader loader;

    /**
     * @param groovyPath Groovy ソースを置くフォルダのパス
     */
    public DispatcherWithGroovy(String groovyPath) {
        loader = new GroovyClassLoader(DispatcherWithGroovy.class.getClassLoader());
        loader.addClasspath(groovyPath);
    }

    @Override
    public WebBean createWebBean(final String className) {
        return new ReflectionUtil<WebBean>() {

            @Override
            protected WebBean impl() throws Exception {
                return (WebBean) loader.loadClass(className).newInstance();
            }
        }.createInstance();
    }
}
