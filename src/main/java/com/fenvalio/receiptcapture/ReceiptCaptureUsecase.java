/*
 * Submits a receipt update for one activity by POSTing to the user/activity/{id}/receipt/update
 * endpoint and reports the outcome to a ReceiptItemListener. updateReceipt runs the request
 * synchronously on the calling thread, so every listener callback arrives on that thread too.
 */
package com.fenvalio.receiptcapture;

import android.util.Log;

import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.network.HttpManager;
import com.fenvalio.receiptvalidation.ReceiptItemListener;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpPost;

public class ReceiptCaptureUsecase extends AbstractUseCase<ReceiptItemListener>
{

    private static final String TAG = "SUBMIT_RECEIPT_IEMS";
    private ReceiptModel receiptModel;

    public ReceiptCaptureUsecase(ReceiptModel receiptModel){
        this.receiptModel = receiptModel;
    }

    public void updateReceipt()
    {
        getListener().onStartSubmitItems();
        Result result=new Result();
        String url = HttpManager.buildURL("user/activity/{id}/receipt/update");
        // The {id} placeholder is filled with the model's activity id for update; for example, id
        // 42 gives user/activity/42/receipt/update.
        url = url.replace("{id}", receiptModel.getActivityLogObject().getActivityidForUpdate());
        Log.i(TAG, "URL :" + url);
        HttpPost post = new HttpPost(url);

        try
        {
            // Posted with an empty body string; the Result's status chooses between the success
            // and invalid callbacks.
            result = HttpManager.executePost(post,"");

            if (result.isTrue())
            {
                getListener().onFinishSuccessfulSubmit(result);
            }
            else
            {
                getListener().onFinishInvalidSubmit(result);
            }

        }
        catch (Exception ex)
        {
            // Any exception becomes a failed Result carrying the exception message, so a thrown
            // error still ends in onFinishInvalidSubmit.
            ex.printStackTrace();
            result.setStatus(false);
            result.setMessage(ex.getMessage());
            getListener().onFinishInvalidSubmit(result);
        }

    }
}
