package jp.brimetec.flextyle.jsf;

import javax.faces.event.PhaseEvent;

/**
 * この<code>PhaseListener</code>の目的は、一リクエストの処理単位を指定して<br>
 * その期間においてContext(業務処理単位)を共有する事を目的とするのであるが、<br>
 * Phase毎のリクエスト期間はリクエスト期間の一部であり<br>
 * ここにリクエスト期間のリソースの破棄やオブジェクトの確保を入れるのは
 * 強制パージを行う等の明示的にTransactionManagerを経由しない場合の関連資源のクローズを<br>
 * 明示的に行う場合は別として、やめておくのがベターだろう。<br>
 */
public class TrxContextListener {

	private static final long serialVersionUID = 3645229383114538987L;

    /**
     * This method is called before rendering a response to the client.
     * @param phaseEvent event
     */
    public void beforePhase(PhaseEvent phaseEvent){
    	ContextHolderForJSF.getInstance().storeContext(new Context(null, null, null));
    }
    
    /**
     * Notification after each phase in the JSF life-cycle. 
     * @param pe PhaseEvent
     */
    public void afterPhase(PhaseEvent pe ){
		Context ctx = ContextHolderForJSF.getInstance().getContext();
		ctx.finalizeContext();
		ContextHolderForJSF.getInstance().clearContext();
    }

}
