/*
 * Retrofit declaration of the server's HTTP API, with paths relative to the Retrofit base URL.
 * Each method returns an RxJava Observable that emits an ApiResponse wrapping a typed payload; the
 * request runs only when the Observable is subscribed. GET methods send their arguments as query
 * parameters. POST methods send a fastjson JSONObject as the body, except uploadImage, which takes
 * a RequestBody the caller builds. Endpoints cover app info and alerts, login, photo specs and
 * previews, the album, orders and payment, print orders, addresses and express options, feedback,
 * help and event tracking.
 */
package com.lorretia.zjz.api;

import com.alibaba.fastjson.JSONObject;
import com.lorretia.zjz.bean.AlertBean;
import com.lorretia.zjz.bean.VersionBean;
import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.bean.address.ProvinceBean;
import com.lorretia.zjz.bean.album.AlbumListBean;
import com.lorretia.zjz.bean.customserver.ServerMessageBean;
import com.lorretia.zjz.bean.express.ExpressListBean;
import com.lorretia.zjz.bean.help.HelpListBean;
import com.lorretia.zjz.bean.login.LoginBean;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.login.User;
import com.lorretia.zjz.bean.message.FeedBackListBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderListBean;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.PrintOrderPrice;
import com.lorretia.zjz.bean.picture.ImageUrlBean;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.preview.PreviewPrintPhotoBean;
import com.lorretia.zjz.bean.share.ShareAppBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;
import com.lorretia.zjz.retrofit.callback.ApiResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {

    @GET("sys/app/msg")
    Observable<ApiResponse<ServerMessageBean>> getServerMessages();

    @GET("sys/app/shareInfo")
    Observable<ApiResponse<ShareAppBean>> getShareInfo();

    /**
     * The channel and package name are sent so the server can answer for this particular build.
     */
    @GET("sys/app/version")
    Observable<ApiResponse<VersionBean>> getAppVersion(@Query("channelId") String channelId, @Query("pkgName") String pkgName);

    @GET("user/index")
    Observable<ApiResponse<User>> getUserIndex();

    @POST("user/verifyCode")
    Observable<ApiResponse<ResultBean>> verifyCode(@Body JSONObject params);

    @POST("user/login")
    Observable<ApiResponse<LoginBean>> login(@Body JSONObject params);

    @GET("photo/spec/list")
    Observable<ApiResponse<SelectSizeListBean>> getSpecList();

    /**
     * Same path as getSpecList, also with no parameters, so both send the same request.
     */
    @GET("photo/spec/list")
    Observable<ApiResponse<SelectSizeListBean>> getSpecListAlt();

    /**
     * pageNo selects the page of results.
     */
    @GET("photo/spec/search")
    Observable<ApiResponse<SelectSizeListBean>> searchSpecs(@Query("keyword") String keyword, @Query("pageNo") int pageNo);

    @GET("photo/list")
    Observable<ApiResponse<AlbumListBean>> getAlbumList(@Query("pageNo") int pageNo);

    /**
     * Same request as getAlbumList, with page number pageNo.
     */
    @GET("photo/list")
    Observable<ApiResponse<AlbumListBean>> getAlbumListPaged(@Query("pageNo") int pageNo);

    /**
     * Unlike the other list calls, the page size is set by the caller.
     */
    @GET("feedback/list")
    Observable<ApiResponse<FeedBackListBean>> getFeedbackList(@Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    @GET("order/list/v2")
    Observable<ApiResponse<OrderListBean>> getOrderList(@Query("pageNo") int pageNo);

    /**
     * Sends both orderId and orderNumber in the same request.
     */
    @GET("order/detail/v2")
    Observable<ApiResponse<Order>> getOrderDetail(@Query("orderId") int orderId, @Query("orderNumber") String orderNumber);

    /**
     * Prices a print order from photoId; getPrintPriceByPhotoNumber does the same from
     * photoNumber. Both also send expressType and printCount.
     */
    @GET("order/print/price")
    Observable<ApiResponse<PrintOrderPrice>> getPrintPriceByPhotoId(@Query("photoId") String photoId, @Query("expressType") int expressType, @Query("printCount") int printCount);

    @GET("order/print/price")
    Observable<ApiResponse<PrintOrderPrice>> getPrintPriceByPhotoNumber(@Query("photoNumber") String photoNumber, @Query("expressType") int expressType, @Query("printCount") int printCount);

    @GET("photo/preview/status")
    Observable<ApiResponse<Object>> getPreviewStatus();

    /**
     * The caller builds the body, so its encoding, such as multipart, is decided there.
     */
    @POST("util/upload")
    Observable<ApiResponse<ImageUrlBean>> uploadImage(@Body RequestBody body);

    @POST("order/pay")
    Observable<ApiResponse<PrePayInfoBean>> createPrePay(@Body JSONObject params);

    /**
     * Sends payType with the order keys and returns the whole Order, not a status flag alone.
     */
    @GET("order/pay/status")
    Observable<ApiResponse<Order>> getOrderPayStatus(@Query("orderId") int orderId, @Query("orderNumber") String orderNumber, @Query("payType") int payType);

    @GET("sys/app/alert")
    Observable<ApiResponse<AlertBean>> getAlert();

    @GET("help/list")
    Observable<ApiResponse<HelpListBean>> getHelpList();

    @POST("photo/preview")
    Observable<ApiResponse<PreviewPhotoListBean>> previewPhotos(@Body JSONObject params);

    /**
     * Same path and body type as previewPhotos.
     */
    @POST("photo/preview")
    Observable<ApiResponse<PreviewPhotoListBean>> previewPhotosV2(@Body JSONObject params);

    @POST("photo/submit")
    Observable<ApiResponse<Order>> submitPhoto(@Body JSONObject params);

    @POST("feedback/add")
    Observable<ApiResponse<String>> addFeedback(@Body JSONObject params);

    @POST("address/save")
    Observable<ApiResponse<ResultBean>> saveAddress(@Body JSONObject params);

    @POST("address/delete")
    Observable<ApiResponse<ResultBean>> deleteAddress(@Body JSONObject params);

    @POST("address/batch/delete")
    Observable<ApiResponse<ResultBean>> batchDeleteAddress(@Body JSONObject params);

    @GET("address/list")
    Observable<ApiResponse<AddressListBean>> getAddressList();

    /**
     * The payload is a bare list of provinces, not a bean wrapping a list.
     */
    @GET("address/areas")
    Observable<ApiResponse<List<ProvinceBean>>> getProvinceAreas();

    /**
     * Tracking is a GET request with the event name as a query parameter; EventTracker.track in
     * MainActivity sends such event names.
     */
    @GET("statistics/track/event")
    Observable<ApiResponse<ResultBean>> trackEvent(@Query("event") String event);

    @POST("photo/print/preview")
    Observable<ApiResponse<PreviewPrintPhotoBean>> previewPrintPhoto(@Body JSONObject params);

    @GET("address/express/list")
    Observable<ApiResponse<ExpressListBean>> getExpressList();

    @POST("photo/delete")
    Observable<ApiResponse<ResultBean>> deletePhoto(@Body JSONObject params);

    /**
     * Same path and body type as deletePhoto.
     */
    @POST("photo/delete")
    Observable<ApiResponse<ResultBean>> deletePhotoV2(@Body JSONObject params);

    @POST("photo/print/submit")
    Observable<ApiResponse<Order>> submitPrintOrder(@Body JSONObject params);

    /**
     * Takes a JSON body, like submitPrintOrder, but returns a ResultBean rather than an Order.
     */
    @POST("order/print/confirm")
    Observable<ApiResponse<ResultBean>> confirmPrintOrder(@Body JSONObject params);
}
