package jp.brimetec.flextyle.extension;

import java.util.HashMap;
import java.util.Map;

import jp.brimetec.flextyle.core.RecordSet;

/**
 * ページングの制御を行う為のクラスです。<br>
 */
public class Pager {
	
	private static final int DEFAULT_RECORD_COUNT = 10; 
	private static final String CURRENT_PAGE_KEY = "Pagenator.currentPage";

	private int recordCount = -1;
	private Direction direction = null;
	private int currentPage = -1;
	private int maxRow = -1;

	private static class Direction{}
	/**
	 * 次ページへ送る為の方向指示フラグ
	 */
	public static final Direction NEXT = new Direction();
	/**
	 * 前ページへ送る為の方向指示フラグ
	 */
	public static final Direction PREV = new Direction();
	/**
	 * 現在ページをリフレッシュする為の方向指示フラグ
	 */
	public static final Direction REFRESH = new Direction();
	
	/**
	 * デフォルト値が適用されたPager
	 */
	public Pager() {
		this(DEFAULT_RECORD_COUNT);
	}
	/**
	 * 引数のレコード件数で一画面出力するPagerを生成する
	 * @param pageSize 一画面に出力するレコード件数
	 */
	public Pager(int pageSize) {
		this.recordCount = pageSize;
	}
	/**
	 * 現在ページ数とページ送り方向の２つを引数にPagerを生成する。<br>
	 * デフォルトの１ページにつき表示されるレコード数はDEFAULT_RECORD_COUNT(10件)件である。
	 * @param currentPage 現在ページ
	 * @param direc ページ送り方向(NEXT,PREV,REFRESHのみ)
	 */
	public Pager(int currentPage, Direction direc){
		this(currentPage, direc, DEFAULT_RECORD_COUNT);
	}

	/**
	 * 現在ページ数とページ送り方向と一覧の表示レコード数の３つを引数にPagerを生成する。
	 * @param currentPage 現在ページ
	 * @param direc ページ送り方向(NEXT,PREV,REFRESHのみ)
	 * @param pageSize 一画面に出力するレコード件数
	 */
	public Pager(int currentPage, Direction direc, int pageSize){
		this.direction = direc;
		this.currentPage = currentPage;
		this.recordCount = pageSize;
	}
	/**
	 * RecordSetに含まれる値からページ情報を生成する。<br>
	 * <CODE><PRE>
	 *		patternRecord ＞ Object
	 *		CurrentPageKey　＞　Integer
	 * </PRE></CODE><br>
	 * デフォルトの１ページにつき表示されるレコード数はDEFAULT_RECORD_COUNT(10件)件である。
	 * @param input 現在ページ数を含むRecordSet
	 * @param direc ページ送り方向(NEXT,PREV,REFRESHのみ)
	 */
	public Pager(RecordSet input, Direction direc){
		this(input, direc, DEFAULT_RECORD_COUNT);
	}
	/**
	 * RecordSetに含まれる値からページ情報を生成する。<br>
	 * <CODE><PRE>
	 *		patternRecord ＞ Object
	 *		CurrentPageKey　＞　Integer
	 * </PRE></CODE>
	 * @param input 現在ページ数を含むRecordSet
	 * @param direc ページ送り方向(NEXT,PREV,REFRESHのみ)
	 * @param pageSize 一画面に出力するレコード件数
	 */
	public Pager(RecordSet input, Direction direc, int pageSize){
		this(Integer.parseInt(input.getString(CURRENT_PAGE_KEY)),
			direc, pageSize
			);
	}

	
	/**
	 * 次に表示するページのページ数を返す。<br>
	 * @return 次に表示するページのページ数を返す。
	 */
	public int getShownPageNum(){
		return direction == NEXT ? currentPage + 1
			: direction == PREV ? currentPage - 1
			: direction == REFRESH ? currentPage
			: 1;
	}
	
	/**
	 * ページング実行後の最大ページを返す。<br>
	 * @return ページング実行後の最大ページを返す。
	 */
	public int getMaxPageNum(){
		return (this.maxRow / recordCount)
			+ (this.maxRow % recordCount == 0 ? 0 : 1);
	}

	/**
	 * ページング実行前の最大レコード数を返す。<br>
	 * @return ページング実行前の最大レコード数を返す。
	 */
	public int getMaxRowNum(){
		return maxRow;
	}
	/**
	 * 次に表示するページの開始レコード位置を返す。<br>
	 * @return 次に表示するページの開始レコード位置を返す。
	 */
	public int getShownStartRow(){
		return ( (getShownPageNum() - 1) * recordCount) + 1;
	}
	/**
	 * 次に表示するページの終了レコード位置を返す。<br>
	 * @return 次に表示するページの終了レコード位置を返す。
	 */
	public int getShownEndRow(){
		final int pageEndRow = getShownPageNum() * recordCount;
		return (getMaxRowNum() < pageEndRow)
			? getMaxRowNum() : pageEndRow; 
	}
	/**
	 * 次ページが存在するかチェックする。<br>
	 * @return 次ページが存在する場合、true。 
	 */
	public boolean getHasNext(){
		if(getShownPageNum() < getMaxPageNum()){ return true; }
		return false;
	}
	/**
	 * 前ページが存在するかチェックする。<br>
	 * @return 前ページが存在する場合、true。
	 */
	public boolean getHasPrev(){
		if(getShownPageNum() > 1){
			return true;
		}
		return false;
	}
	/**
	 * 現在ページ数の取得キーを返す。<br>
	 * @return 現在ページ数の取得キーを返す。
	 */
	public String getCurrentPageKey(){
		return CURRENT_PAGE_KEY;
	}
	
	/**
	 * SQLの実行結果からページング処理を行い、ページングに必要な情報を付与する。<br>
	 * <CODE><PRE>
	 *		patternRecord ＞ Object
	 *		CurrentPageKey　＞　Integer
	 * </PRE></CODE>
	 * @param result SQLの実行結果
	 */
	public RecordSet paging(RecordSet result){
		this.maxRow = result.isEmpty() ? 0 : result.getCount();
		return result.subSet(this.getShownStartRow(), this.recordCount);
	}

	/** ページングに用いる検索条件
	 */
	Map<String, String> pagingJoken = new HashMap<String, String>();
	/**
	 * ページングに用いる検索条件の取得
	 */
	public Map<String, String> getJoken(){ return pagingJoken; }
	/**
	 * ページングに用いる検索条件の登録/更新
	 * @param name 名前
	 * @param value ページングに用いる検索条件情報
	 */
	public String setJoken(String name, String value){
		return pagingJoken.put(name, value);
	}

}
