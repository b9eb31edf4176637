package jp.brimetec.flextyle.web;

import java.util.HashMap;

import jp.brimetec.flextyle.core.RecordSet;

/**
 * リクエスト属性、セッション属性で RecordSet を扱うための Map です.
 * <p>JSP の EL から ${Bean.rs.column} の形式で値を参照できます。</p>
 */
public class RecordSetForJSP extends HashMap<String, Object> {

    private static final long serialVersionUID = 2946138279416640781L;

    public RecordSetForJSP(RecordSet rs) {
        super(friendCaller.getMap(rs));
    }

    /**
     * 保持している値から RecordSet を生成して返します.
     * @return RecordSet
     */
    public RecordSet getRecordSet() {
        return new RecordSet(this);
    }

    private static final RecordSet.RecordSetFriend friendCaller = new RecordSet.RecordSetFriend() {};
}
