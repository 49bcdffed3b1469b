package com.calnolia.xinchenhezi.netword;

import com.calnolia.xinchenhezi.bean.IPBean;
import com.calnolia.xinchenhezi.bean.ResponseDataBaseBean;
import com.calnolia.xinchenhezi.bean.SendTimeBean;
import com.calnolia.xinchenhezi.newactivity.bean.BindAliReserveEntity;
import com.calnolia.xinchenhezi.newactivity.bean.CateGoryBean;
import com.calnolia.xinchenhezi.newactivity.bean.CollectionBean;
import com.calnolia.xinchenhezi.newactivity.bean.EcpmInfo;
import com.calnolia.xinchenhezi.newactivity.bean.FuLiListBean;
import com.calnolia.xinchenhezi.newactivity.bean.GoldLogBean;
import com.calnolia.xinchenhezi.newactivity.bean.GuangGaoBean;
import com.calnolia.xinchenhezi.newactivity.bean.LoginReserveEntity;
import com.calnolia.xinchenhezi.newactivity.bean.NewLoginBean;
import com.calnolia.xinchenhezi.newactivity.bean.PatchSignReserveEntity;
import com.calnolia.xinchenhezi.newactivity.bean.RecordErrorEntity;
import com.calnolia.xinchenhezi.newactivity.bean.RegisterEntity;
import com.calnolia.xinchenhezi.newactivity.bean.SendEcpmBean;
import com.calnolia.xinchenhezi.newactivity.bean.SendMessageBean;
import com.calnolia.xinchenhezi.newactivity.bean.SendMessageReserveEntity;
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayDetailBean;
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayListBean;
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayUnlockBean;
import com.calnolia.xinchenhezi.newactivity.bean.SysConfigBean;
import com.calnolia.xinchenhezi.newactivity.bean.WallPaperListBean;
import com.calnolia.xinchenhezi.newactivity.bean.WithdrawConfigBean;
import com.calnolia.xinchenhezi.newactivity.bean.WithdrawLogBean;
import com.calnolia.xinchenhezi.newactivity.bean.WithdrawalReserveEntity;
import com.calnolia.xinchenhezi.utils.URL;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend API, one method per call the app makes. Paths are the URL.java constants, relative to
 * the base URL of RetrofitManager (URL.BASE_URL, or the system property "xinchenhezi.base_url").
 *
 * <p>Wire conventions (a replacement server must follow them exactly):
 * <ul>
 * <li>Reads are {@code GET}; their String arguments are URL query parameters ({@code @Query}); a
 * null argument is left out of the query.</li>
 * <li>Writes that take a bean are {@code POST} with the bean as a JSON body ({@code @Body},
 * Content-Type application/json; charset=UTF-8). The JSON names are the bean's field names; null
 * fields are left out.</li>
 * <li>The one write that takes a plain String (getWxLogin) is {@code POST} form-encoded
 * ({@code @FormUrlEncoded}/{@code @Field}); the one write without arguments (gosign) is
 * {@code POST} with an empty body.</li>
 * <li>Authentication: every request of the main client carries the header {@code token: <token>}
 * when the app holds a token (LocalDataConfigImpl "token", see RetrofitManager); logged-out
 * requests carry no such header. getUserInfo also passes the token explicitly as the query
 * parameter {@code token}, which is the one the server must check for user/index.</li>
 * <li>Every reply except getIp() is a ResponseDataBaseBean: {"code":1,"msg":"...","data":...};
 * code 1 = ok, 4001 = token invalid/expired. For ResponseDataBaseBean&lt;String&gt; replies data
 * must be a JSON string or null.</li>
 * </ul>
 */
public interface ApiService {

    // ---------------------------------------------------------------- config and ads

    /** The app configuration. */
    @GET(URL.GET_SYS_CONFIG)
    Observable<ResponseDataBaseBean<SysConfigBean>> getsysConfig();

    /**
     * The ad placement of a slot type: "0" splash, "1" banner, "3" interstitial, "4" rewarded video,
     * "5" feed, "8" draw feed, "9" drama unlock reward. {@code c} is Const.GuanggaoweiC.
     */
    @GET(URL.GET_GUANGGAOWEI)
    Observable<ResponseDataBaseBean<GuangGaoBean>> getguanggaowei(@Query("type") String type,
                                                                  @Query("c") String c);

    /** The ad record with this id (GuangGaoBean.id or FuLiListBean.ad_id, as text). */
    @GET(URL.GET_AD)
    Observable<ResponseDataBaseBean<GuangGaoBean>> getAd(@Query("id") String id);

    /** The daily reward tasks of the welfare centre. */
    @GET(URL.GET_ACTIVITY)
    Observable<ResponseDataBaseBean<ArrayList<FuLiListBean>>> getActivity();

    /** Reports the eCPM of a rewarded ad (encrypted, see AesUtil) and credits the gold. */
    @POST(URL.ECPM)
    Observable<ResponseDataBaseBean<EcpmInfo>> postEcpm(@Body SendEcpmBean body);

    /** Records an ad SDK error. */
    @POST(URL.RECORDERROR)
    Observable<ResponseDataBaseBean<String>> recordError(@Body RecordErrorEntity body);

    /** The caller's public address, on the IP client (URL.BASE_URLIP); NOT wrapped. */
    @GET(URL.GWIP)
    Observable<IPBean> getIp();

    // ---------------------------------------------------------------- account

    /** The logged-in user; the token is sent as the query parameter "token". */
    @GET(URL.GET_USER)
    Observable<ResponseDataBaseBean<NewLoginBean>> getUserInfo(@Query("token") String token);

    /** Login by account and password. */
    @POST(URL.LOGINACCOUNT)
    Observable<ResponseDataBaseBean<NewLoginBean>> loginAccount(@Body RegisterEntity body);

    /** Registers an account and logs it in. */
    @POST(URL.REGISTER)
    Observable<ResponseDataBaseBean<NewLoginBean>> register(@Body RegisterEntity body);

    /** Sends an SMS code (event "mobilelogin"). */
    @POST(URL.SENDMESSAGE)
    Observable<ResponseDataBaseBean<SendMessageBean>> sendMessage(@Body SendMessageReserveEntity body);

    /** Login by mobile number and SMS code. */
    @POST(URL.LOGIN)
    Observable<ResponseDataBaseBean<NewLoginBean>> login(@Body LoginReserveEntity body);

    /** Login with a WeChat authorisation code (form field "code"). */
    @FormUrlEncoded
    @POST(URL.GET_WXLOGIN)
    Observable<ResponseDataBaseBean<NewLoginBean>> getWxLogin(@Field("code") String code);

    /** Binds the Alipay account of the user; replies with the updated user. */
    @POST(URL.BINDALI)
    Observable<ResponseDataBaseBean<NewLoginBean>> bindali(@Body BindAliReserveEntity body);

    // ---------------------------------------------------------------- sign-in and money

    /** Today's sign-in. No arguments: the user is the one of the token header. */
    @POST(URL.SIGN)
    Observable<ResponseDataBaseBean<String>> gosign();

    /** Make-up sign-in for a missed day. */
    @POST(URL.PATCH_SIGN)
    Observable<ResponseDataBaseBean<String>> patchSign(@Body PatchSignReserveEntity body);

    /** The withdrawal rule, rate and amounts. */
    @GET(URL.GET_WITHDRAW_CONFIG)
    Observable<ResponseDataBaseBean<WithdrawConfigBean>> getwithdrawConfig();

    /** Requests a withdrawal of the chosen amount; replies with the updated user. */
    @POST(URL.WITHDRAWAL)
    Observable<ResponseDataBaseBean<NewLoginBean>> withdrawal(@Body WithdrawalReserveEntity body);

    /** One page (from "1") of the user's gold log, newest first; an empty list past the end. */
    @GET(URL.GET_GOLD_LOG)
    Observable<ResponseDataBaseBean<ArrayList<GoldLogBean>>> getGoldLog(@Query("page") String page);

    /** One page (from "1") of the user's withdrawal requests, newest first; an empty list past the end. */
    @GET(URL.GET_WITHDRAW_LOG)
    Observable<ResponseDataBaseBean<ArrayList<WithdrawLogBean>>> getWithdrawLog(@Query("page") String page);

    // ---------------------------------------------------------------- wallpapers

    /** One page (from "1") of wallpapers. */
    @GET(URL.GET_BIZHI)
    Observable<ResponseDataBaseBean<ArrayList<WallPaperListBean>>> getBizhi(@Query("page") String page);

    /** One page (from "1") of the user's collected wallpapers. */
    @GET(URL.GET_COLLECTIONLIST)
    Observable<ResponseDataBaseBean<ArrayList<WallPaperListBean>>> getcollection_list(@Query("page") String page);

    /** Adds a wallpaper to the user's collection. */
    @POST(URL.COLLECTION)
    Observable<ResponseDataBaseBean<String>> collection(@Body CollectionBean body);

    /** Removes a wallpaper from the user's collection. */
    @POST(URL.CANCEL)
    Observable<ResponseDataBaseBean<String>> cancel(@Body CollectionBean body);

    // ---------------------------------------------------------------- short dramas

    /** The drama categories (theatre tabs). */
    @GET(URL.GET_CATEGORY)
    Observable<ResponseDataBaseBean<ArrayList<CateGoryBean>>> getcategory();

    /** One page (from "1") of the dramas of a category (CateGoryBean.id). */
    @GET(URL.GET_SHORTPLAYLIST)
    Observable<ResponseDataBaseBean<ShortPlayListBean>> getshortplaylist(@Query("page") String page,
                                                                         @Query("category_id") String categoryId);

    /** One page (from "1") of the hot list. */
    @GET(URL.GET_HOTLIST)
    Observable<ResponseDataBaseBean<ShortPlayListBean>> getHotlist(@Query("page") String page);

    /** One page (from "1") of the dramas whose name contains the keyword. */
    @GET(URL.GET_SEARCH)
    Observable<ResponseDataBaseBean<ShortPlayListBean>> getSearch(@Query("keyword") String keyword,
                                                                  @Query("page") String page);

    /** The detail of a drama (the app's own short-play id). */
    @GET(URL.GET_DETAIL)
    Observable<ResponseDataBaseBean<ShortPlayDetailBean>> getDetailData(@Query("id") String id);

    /** A play-time report (start or end). data is not read. */
    @POST(URL.SENDTIME)
    Observable<ResponseDataBaseBean<GuangGaoBean>> sendTime(@Body SendTimeBean body);

    /** Unlocks episodes by spending play count; replies with the updated user. */
    @POST(URL.SHORTPLAYUNLOCK)
    Observable<ResponseDataBaseBean<NewLoginBean>> shortplayUnlock(@Body ShortPlayUnlockBean body);
}
