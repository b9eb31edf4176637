/*
 * Singleton that keeps a Context per thread, stored under one fixed key in a map held in a
 * ThreadLocal. Each thread reads only its own stored Context. Pairing storeContext with
 * clearContext stops a reused thread from carrying a stale Context forward.
 */
package jp.brimetec.flextyle.jsf;

import java.util.HashMap;
import java.util.Map;

/**
 * JSFインタラプタを予約する
 * スレッド単位のRequest(もしくはSession)スコープでインスタンスを共有する為の保持クラス<br>
 */
public class ContextHolderForJSF {

	/**
	 * Set by the constructor, so getInstance returns the most recently constructed instance.
	 */
	private static ContextHolderForJSF instance__ = null;
	private static final String KEY_IN_REQUEST_MAP = "KeyOf." + ContextHolderForJSF.class.getName();
	
	protected ContextHolderForJSF(){
		instance__ = this;
	}
	
	public static ContextHolderForJSF getInstance(){
		if(instance__ == null){ new ContextHolderForJSF(); }
		return instance__;
	}

	/**
	 * Contextの取得
	 * @return Context
	 */
	public Context getContext(){
		return (Context)getRMap().get(KEY_IN_REQUEST_MAP);
	}

	/**
	 * Contextの保存
	 * @param ctx Context
	 */
	public void storeContext(Context ctx){
		getRMap().put(KEY_IN_REQUEST_MAP, ctx);
	}

	/**
	 * Contextのクリア
	 */
	public void clearContext(){
		getRMap().remove(KEY_IN_REQUEST_MAP);
	}
	
	/**
	 * Each thread gets its own empty HashMap on its first get.
	 */
	private static final ThreadLocal<Map<String, Object>> rMap__ = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	@SuppressWarnings("unchecked")
	private Map<String, Object> getRMap(){ return rMap__.get(); }

}
