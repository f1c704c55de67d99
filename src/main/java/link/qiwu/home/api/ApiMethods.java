/*
 * Static wrappers that turn each ApiService request into a subscription. Every method fetches the
 * service from ApiConfig, builds the Observable for its endpoint and hands it, with the caller's
 * Observer, to ApiSubscribe. ApiSubscribe is the one place that sets threading: network work runs
 * on the io scheduler and results reach the Observer on the Android main thread. ApiSubscribe
 * takes raw types, so an Observer whose type parameter does not match the Observable's element
 * type is not caught at compile time.
 */
package link.qiwu.home.api;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import link.qiwu.home.bean.DeviceList;
import link.qiwu.home.bean.FamilyBean;
import link.qiwu.home.bean.RoomBean;
import link.qiwu.home.bean.SceneBean;
import link.qiwu.home.bean.SelectDeviceBean;
import link.qiwu.home.bean.ShareTokenBean;
import link.qiwu.home.bean.ShareUsersBean;
import link.qiwu.home.bean.UrlBean;
import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.postbean.LoginBean;
import link.qiwu.home.responsebean.ResponseBean;

import retrofit2.Response;

/**
 * 对外访问接口
 * 1. 参数类型为 Observer<T>, T 为对应的 Bean 类型
 */
public class ApiMethods {
    /**
     * Subscribing is what starts the request, because Retrofit's Observables are cold and send
     * nothing until this call. subscribeOn puts the HTTP call on io. observeOn moves onNext,
     * onError and onComplete to the main thread, so the Observer may update views. unsubscribeOn
     * keeps disposal, which cancels the call, off the main thread.
     */
    public static void ApiSubscribe(Observable observable, Observer observer) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Emits a parsed UserInfo. Because the body type is not wrapped in Response, a non-2xx reply
     * reaches the Observer as onError instead of onNext.
     */
    public static void login(Observer<UserInfo> observer, LoginBean loginBean) {
        ApiSubscribe(ApiConfig.getApiService().login(loginBean), observer);
    }

    /**
     * The reply is wrapped in Response, so the Observer gets the status code and headers in onNext
     * for any HTTP reply, success or not; only transport failures arrive as onError.
     */
    public static void loginout(Observer<Response<ResponseBean>> observer, String uid, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().loginout( uid, tkn), observer);

    }

    public static void getUserInfo(Observer<UserInfo> observer, String uid, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().getUserInfo( uid, tkn), observer);
    }

    /**
     * Sends user_info as the PATCH body with no token argument, and the converter decides how the
     * Object is serialized.
     */
    public static void updateUserInfo(Observer<Response<ResponseBean>> observer, String uid, Object user_info) {
        ApiSubscribe(ApiConfig.getApiService().updateUserInfo(uid, user_info), observer);
    }

    public static void getAvatarUploadUrl(Observer<UrlBean> observer, String uid, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().getAvatarUploadUrl(uid, tkn), observer);
    }

    public static void getALYAvatarUrl(Observer<UrlBean> observer, String uid, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().getALYAvatarUrl(uid, tkn), observer);

    }

    /**
     * Needs only the phone number; no uid or token is passed, and the body stays untyped as
     * Object.
     */
    public static void getVerCode(Observer<Response<Object>> observer, String phone) {
        ApiSubscribe(ApiConfig.getApiService().getVerCode(phone), observer);

    }

    public static void getDeviceList(Observer<DeviceList> observer, String uid, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().getDeviceList(uid, tkn), observer);
    }

    /**
     * Takes the token alone, since the product list has no user id in its path.
     */
    public static void getSelectDeviceList(Observer<SelectDeviceBean> observer, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().getSelectDeviceList(tkn), observer);
    }

    public static void getShareToken(Observer<ShareTokenBean> observer, String device_sn, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().getShareToken(device_sn, tkn), observer);
    }

    /**
     * Unlike the other write calls, the Observer receives the bare ResponseBean, so HTTP errors
     * come through onError.
     */
    public static void scanQRShare(Observer<ResponseBean> observer, Object postBean) {
        ApiSubscribe(ApiConfig.getApiService().scanQRShare(postBean), observer);
    }

    public static void deleteDevice(Observer<Response<ResponseBean>> observer, String device_sn, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().deleteDevice(device_sn, tkn), observer);
    }

    public static void getShareUsers(Observer<ShareUsersBean> observer, String device_sn, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().getShareUsers(device_sn, tkn), observer);
    }

    /**
     * Both device_sn and shared_user_id fill path segments, so neither may be null, or Retrofit
     * rejects the request.
     */
    public static void deleteShaerUser(Observer<Response<ResponseBean>> observer, String device_sn, String shared_user_id, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().deleteShaerUser(device_sn, shared_user_id, tkn), observer);
    }

    public static void getUserHouse(Observer<FamilyBean> observer, String user_id, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().getUserHouse(user_id, tkn), observer);

    }

    /**
     * bind_type is sent as a query parameter next to the token, and Retrofit leaves a null
     * bind_type out of the URL.
     */
    public static void getRoomsByHouseId(Observer<RoomBean> observer, String house_id, String tkn, String bind_type) {
        ApiSubscribe(ApiConfig.getApiService().getRoomsByHouseId(house_id, tkn,bind_type), observer);
    }

    public static void addFamily(Observer<Response<ResponseBean>> observer, Object postBean) {
        ApiSubscribe(ApiConfig.getApiService().addFamily(postBean), observer);
    }

    public static void getDevicesByRoomId(Observer<DeviceList> observer, String room_id, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().getDevicesByRoomId(room_id, tkn), observer);

    }

    public static void addRoom(Observer<Response<ResponseBean>> observer, Object postBean) {
        ApiSubscribe(ApiConfig.getApiService().addRoom(postBean), observer);
    }

    public static void updateFamilyInfo(Observer<Response<ResponseBean>> observer, String house_id, Object postBean) {
        ApiSubscribe(ApiConfig.getApiService().updateFamilyInfo(house_id, postBean), observer);

    }

    public static void updateRoomInfo(Observer<Response<ResponseBean>> observer, String room_id, Object postBean) {
        ApiSubscribe(ApiConfig.getApiService().updateRoomInfo(room_id, postBean), observer);
    }

    public static void addDeviceToRoom(Observer<Response<ResponseBean>> observer, String room_id, Object postBean) {
        ApiSubscribe(ApiConfig.getApiService().addDeviceToRoom(room_id, postBean), observer);

    }

    public static void addScene(Observer<Response<ResponseBean>> observer, Object postBean) {
        ApiSubscribe(ApiConfig.getApiService().addScene(postBean), observer);
    }

    public static void getUserScene(Observer<SceneBean> observer, String user_id, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().getUserScene(user_id, tkn), observer);
    }

    public static void deleteScene(Observer<Response<ResponseBean>> observer, String scene_id, String tkn) {
        ApiSubscribe(ApiConfig.getApiService().deleteScene(scene_id, tkn), observer);
    }

    /**
     * Follows the same pattern as updateFamilyInfo and updateRoomInfo: the id selects the resource
     * in the path, and postBean becomes the PATCH body.
     */
    public static void updateScene(Observer<Response<ResponseBean>> observer, String scene_id, Object postBean) {
        ApiSubscribe(ApiConfig.getApiService().updateScene(scene_id, postBean), observer);

    }
}
