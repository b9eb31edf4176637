/*
 * Runs reflective work supplied by a subclass's impl() and turns its checked exceptions into
 * SystemException, with optional per-exception-class handlers that may supply a result instead. A
 * caller first adds handlers with addExceptionHandler, then calls createInstance or invokeMethod.
 * Each of these runs impl() once, and they differ only in which exception types get a dedicated
 * message. The handlers live in a lazily created map owned by the instance.
 */
package jp.brimetec.flextyle.util;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import jp.brimetec.flextyle.core.SystemException;

/**
 * リフレクションAPIを用いた処理をラップし、一定のルールに従って
 * 一括で例外処理を制御可能にするためのラッパークラスです。
 * <p>リフレクションAPIを用いた処理をラッピングするには、本クラス
 * の継承が必須となります。local クラス、anonymous クラスを用いた
 * 利用形式を想定しています。</p>
 *
 * @param <T> リフレクションを用いた処理の実行後の戻り値の型。
 */
public abstract class ReflectionUtil<T> {

    /**
     * Keyed by exact exception class; stays null until the first handler is added, so both entry
     * points check for null before the lookup.
     */
    private Map<Class<?>, ExceptionHandler<T>> map = null;

    protected abstract T impl() throws Exception;

    static <H extends Throwable> void castThrow(Throwable t) throws H {
        throw (H) t;
    }

    /**
     * 例外発生時の独自の制御ロジックを定義するためのハンドラです。
     */
    public static interface ExceptionHandler<T> {

        public T handle(Exception e);
    }

    /**
     * 例外発生時のハンドラを設定します。
     * 本ハンドラが定義されることで、リフレクションAPIの実行時に、指定の例
     * 外が発生した場合に、本メソッドの制御ロジックが代わりに実行されます。
     * 例外発生時のエラーハンドリングを本ハンドラで独自定義したい場合など
     * に利用します。同じクラスの例外に対して複数の例外ハンドラを設定した
     * 場合は、後から設定したものが有効になります。
     * @param <E> 例外の種別
     * @param cls ハンドラを適用する例外クラス。
     * @param handler 例外発生時に実行する処理。
     */
    public <E extends Exception> void addExceptionHandler(Class<E> cls, ExceptionHandler<T> handler) {
        if (this.map == null) {
            this.map = new HashMap<Class<?>, ExceptionHandler<T>>();
        }
        this.map.put(cls, handler);
    }

    public T createInstance() {
        try {
            try {
                return impl();
            } catch (Exception exp) {
                // The lookup uses getClass(), so only the exact class matches: a handler
                // registered for IOException does not catch a FileNotFoundException. Anything a
                // handler throws leaves this inner catch and is sorted by the outer catches below.
                if (this.map != null && this.map.containsKey(exp.getClass())) {
                    return this.map.get(exp.getClass()).handle(exp);
                }
                throw exp;
            }
        } catch (IllegalAccessException ex) {
            throw new SystemException("指定されたクラスへの呼び出しは制限されています。", ex);
        } catch (ClassNotFoundException ex) {
            throw new SystemException("指定されたクラスをロードできません。", ex);
        } catch (InstantiationException ex) {
            throw new SystemException("指定されたクラスのインスタンスを作成できません。", ex);
        } catch (SystemException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SystemException("原因不明のエラーが発生しました。", ex);
        }
    }

    public T invokeMethod() {
        try {
            try {
                return impl();
            } catch (Exception exp) {
                // Same exact-class lookup as in createInstance; unmatched exceptions fall through
                // to the messages specific to method calls.
                if (this.map != null && this.map.containsKey(exp.getClass())) {
                    return this.map.get(exp.getClass()).handle(exp);
                }
                throw exp;
            }
        } catch (IllegalAccessException ex) {
            throw new SystemException("指定されたメソッドの呼び出しは制限されています。", ex);
        } catch (InvocationTargetException ex) {
            throw new SystemException("ビジネスロジック実行中に、エラーが発生しました。", ex);
        } catch (SystemException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SystemException("原因不明のエラーが発生しました。", ex);
        }
    }
}
