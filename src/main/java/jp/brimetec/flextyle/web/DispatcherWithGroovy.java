package jp.brimetec.flextyle.web;

import groovy.lang.GroovyClassLoader;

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
    protected Class<?> loadClass(String className) throws ClassNotFoundException {
        return loader.loadClass(className);
    }
}
