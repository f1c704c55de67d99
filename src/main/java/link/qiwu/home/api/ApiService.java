/*
 * Declares the REST endpoints as a Retrofit interface; Retrofit builds the implementation, and
 * every method returns an RxJava Observable that sends its request once subscribed. Paths group by
 * resource: user session and profile, devices and sharing, houses and rooms, and scenes. Most read
 * and delete calls carry the token as a query parameter. Most create and update calls send an
 * untyped Object body that the configured converter serializes.
 */
package link.qiwu.home.api;

import io.reactivex.Observable;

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
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * The path has no leading slash, so Retrofit resolves it against the full base URL, including
     * any path part. The other endpoints start with a slash and resolve from the host root.
     */
    @POST("sh/v0/user/session")
    Observable<UserInfo> login(@Body LoginBean bean);

    /**
     * Sends no body; uid fills the path and the token travels as a query parameter. For example,
     * uid 42 and token abc give /sh/v0/user/session/42?token=abc.
     */
    @HTTP(method = "DELETE", path = "/sh/v0/user/session/{user_id}", hasBody = false)
    Observable<Response<ResponseBean>> loginout(
            @Path("user_id") String uid,
            @Query("token") String token);


    @HTTP(method = "GET", path = "/sh/v0/user/{user_id}", hasBody = false)
    Observable<UserInfo> getUserInfo(
            @Path("user_id") String uid,
            @Query("token") String token);

    @HTTP(method = "PATCH", path = "/sh/v0/user/{user_id}", hasBody = true)
    Observable<Response<ResponseBean>> updateUserInfo(
            @Path("user_id") String uid, @Body() Object user_info);

    @HTTP(method = "GET", path = "/sh/v0/user/{user_id}/put-avatar-url", hasBody = false)
    Observable<UrlBean> getAvatarUploadUrl(
            @Path("user_id") String uid,
            @Query("token") String token);

    @HTTP(method = "GET", path = "/sh/v0/user/{user_id}/get-avatar-url", hasBody = false)
    Observable<UrlBean> getALYAvatarUrl(
            @Path("user_id") String uid,
            @Query("token") String token);

    /**
     * The only endpoint with neither a token nor a user id. The reply is read as Response<Object>,
     * so callers see the status code while the body stays untyped.
     */
    @HTTP(method = "GET", path = "/sh/v0/pvc/{number}", hasBody = false)
    Observable<Response<Object>> getVerCode(@Path("number") String phone);

    @HTTP(method = "GET", path = "/sh/v0/user/device/{user_id}", hasBody = false)
    Observable<DeviceList> getDeviceList(@Path("user_id") String uid, @Query("token") String tkn);

    @HTTP(method = "GET", path = "/sh/v0/product", hasBody = false)
    Observable<SelectDeviceBean> getSelectDeviceList(@Query("token") String tkn);

    @HTTP(method = "GET", path = "/sh/v0/device/{device_sn}/share_token", hasBody = false)
    Observable<ShareTokenBean> getShareToken(@Path("device_sn") String device_sn, @Query("token") String tkn);

    /**
     * Posts to the collection path that the device delete and share-user calls extend with an id.
     */
    @POST("/sh/v0/user/device")
    Observable<ResponseBean> scanQRShare(@Body() Object ticketWrapper);

    @HTTP(method = "DELETE", path = "/sh/v0/user/device/{device_sn}", hasBody = false)
    Observable<Response<ResponseBean>> deleteDevice(
            @Path("device_sn") String device_sn,
            @Query("token") String tkn);

    @HTTP(method = "GET", path = "/sh/v0/user/device/{device_sn}/user", hasBody = false)
    Observable<ShareUsersBean> getShareUsers(
            @Path("device_sn") String device_sn,
            @Query("token") String tkn);

    @HTTP(method = "DELETE", path = "/sh/v0/user/device/{device_sn}/user/{shared_user_id}", hasBody = false)
    Observable<Response<ResponseBean>> deleteShaerUser(
            @Path("device_sn") String device_sn,
            @Path("shared_user_id") String shared_user_id,
            @Query("token") String tkn);

    @HTTP(method = "GET", path = "/sh/v0/user/house/{user_id}", hasBody = false)
    Observable<FamilyBean> getUserHouse(
            @Path("user_id") String user_id,
            @Query("token") String tkn);

    /**
     * Reads under house/room with the house id in the last segment, and bind_type is appended as a
     * second query parameter.
     */
    @HTTP(method = "GET", path = "/sh/v0/user/house/room/{house_id}", hasBody = false)
    Observable<RoomBean> getRoomsByHouseId(@Path("house_id") String house_id,
                                           @Query("token") String tkn, @Query("bind_type") String bind_type);

    @HTTP(method = "POST", path = "/sh/v0/user/house", hasBody = true)
    Observable<Response<ResponseBean>> addFamily(
            @Body Object object);

    /**
     * Differs from getRoomsByHouseId by the trailing /device segment, and the id in that position
     * is a room_id.
     */
    @HTTP(method = "GET", path = "/sh/v0/user/house/room/{room_id}/device", hasBody = false)
    Observable<DeviceList> getDevicesByRoomId(
            @Path("room_id") String room_id,
            @Query("token") String tkn);

    @HTTP(method = "POST", path = "/sh/v0/user/house/room", hasBody = true)
    Observable<Response<ResponseBean>> addRoom(
            @Body Object object);

    @HTTP(method = "PATCH", path = "/sh/v0/user/house/{house_id}", hasBody = true)
    Observable<Response<ResponseBean>> updateFamilyInfo(
            @Path("house_id") String house_id,
            @Body Object object);

    @HTTP(method = "PATCH", path = "/sh/v0/user/house/room/{room_id}", hasBody = true)
    Observable<Response<ResponseBean>> updateRoomInfo(
            @Path("room_id") String room_id,
            @Body Object object);

    /**
     * Adding devices is a PATCH on the room's device path rather than a POST, so the body is
     * applied to an existing room.
     */
    @HTTP(method = "PATCH", path = "/sh/v0/user/house/room/{room_id}/device", hasBody = true)
    Observable<Response<ResponseBean>> addDeviceToRoom(
            @Path("room_id") String room_id,
            @Body Object object);

    @HTTP(method = "POST", path = "/sh/v0/user/scene", hasBody = true)
    Observable<Response<ResponseBean>> addScene(
            @Body Object object);

    @HTTP(method = "GET", path = "/sh/v0/user/scene/{user_id}", hasBody = false)
    Observable<SceneBean> getUserScene(
            @Path("user_id") String user_id,
            @Query("token") String tkn);

    /**
     * Scene reads use the user id, while delete and update address one scene by its scene_id.
     */
    @HTTP(method = "DELETE", path = "/sh/v0/user/scene/{scene_id}", hasBody = false)
    Observable<Response<ResponseBean>> deleteScene(
            @Path("scene_id") String scene_id,
            @Query("token") String tkn);

    @HTTP(method = "PATCH", path = "/sh/v0/user/scene/{scene_id}", hasBody = true)
    Observable<Response<ResponseBean>> updateScene(
            @Path("scene_id") String scene_id,
            @Body Object object);

}
