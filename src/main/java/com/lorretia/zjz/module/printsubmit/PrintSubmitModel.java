package com.lorretia.zjz.module.printsubmit;

import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.ToastUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * What the print-order screen asks of the server: express types, the alert, the price and the
 * print order itself. The ...Alt calls name the photo by its photo number, the others by its id.
 */
public class PrintSubmitModel {

    /**
     * Creates the print order for a photo named by its id (photo/print/submit).
     */
    public void createOrder(String photoId, String addressId, String expressType, String printCount, PrintSubmitCallback callback) {
        LoadDataPostJsonObject jsonObject = LoadDataPostJsonObject.getInstance();
        request(ApiClient.createApiService().submitPrintOrder(jsonObject.GetStringJsonObj(
                jsonObject.GetStringToList("photoId", "addressId", "expressType", "printCount"),
                photoId, addressId, expressType, printCount)), callback);
    }

    /**
     * Creates the print order for a photo named by its photo number (photo/print/submit).
     */
    public void createOrderAlt(String photoNumber, String addressId, String expressType, String printCount, PrintSubmitCallback callback) {
        LoadDataPostJsonObject jsonObject = LoadDataPostJsonObject.getInstance();
        request(ApiClient.createApiService().submitPrintOrder(jsonObject.GetStringJsonObj(
                jsonObject.GetStringToList("photoNumber", "addressId", "expressType", "printCount"),
                photoNumber, addressId, expressType, printCount)), callback);
    }

    public void fetchExpressList(PrintSubmitCallback callback) {
        request(ApiClient.createApiService().getExpressList(), callback);
    }

    public void fetchAlert(PrintSubmitCallback callback) {
        request(ApiClient.createApiService().getAlert(), callback);
    }

    /**
     * The price of printCount copies sent by expressType, for a photo named by its id.
     */
    public void fetchPrice(String photoId, int expressType, int printCount, PrintSubmitCallback callback) {
        request(ApiClient.createApiService().getPrintPriceByPhotoId(photoId, expressType, printCount), callback);
    }

    /**
     * The same price for a photo named by its photo number.
     */
    public void fetchPriceAlt(String photoNumber, int expressType, int printCount, PrintSubmitCallback callback) {
        request(ApiClient.createApiService().getPrintPriceByPhotoNumber(photoNumber, expressType, printCount), callback);
    }

    /**
     * A refusal from the server is toasted with its message; either way the callback gets
     * exactly one call.
     */
    private <T> void request(Observable<ApiResponse<T>> observable, final PrintSubmitCallback callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<T>() {
                    @Override
                    public void onSuccess(ApiResponse<T> response) {
                        if (response.isSucess()) {
                            callback.onSuccess(response);
                        } else {
                            ToastUtils.showToast(response.getMessage());
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        ToastUtils.showToast("网络不给力");
                        callback.onFailure();
                    }
                });
    }

    public interface PrintSubmitCallback {
        void onSuccess(ApiResponse apiResponse);

        void onFailure();
    }
}
