package payresult;

import com.t3.pay.common.WebPayType;

/**
 * A web or bank-app payment's outcome, handed to PayManager.handleWebPayResult: which channel
 * paid and its code (0 success, -1 failure, -2 no result).
 */
public class PayResult2 {
    public WebPayType payType;
    public int resultCode;
}
