// Stand-in for the short-drama content SDK (not available here): the content service interface.
// The abstract methods are exactly the ones the app's GetActi implements; DJXSdk.service() returns
// DJXCatalogueService, which answers them from the bundled catalogue.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXCombo;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXEpisodeStatus;
import com.bytedance.sdk.djx.model.DJXOrder;
import com.bytedance.sdk.djx.model.DJXProtocol;
import com.bytedance.sdk.djx.model.DJXUser;
import com.bytedance.sdk.djx.model.DJXVip;

import java.util.List;
import java.util.Map;

public interface IDJXService {

    /** Generic result callback. */
    interface IDJXCallback<T> {
        void onSuccess(T data);

        void onError(int code, String msg);
    }

    /** Answers a drama list; the map carries extra information (may be empty). */
    interface IDJXDramaCallback {
        void onSuccess(List<? extends DJXDrama> list, Map<String, Object> map);

        void onError(int code, String msg);
    }

    /** Answers the category names of the catalogue. */
    interface IDJXDramaCategoryCallback {
        void onSuccess(List<String> list);

        void onError(int code, String msg);
    }

    /** Answers verifyDramaParams: the drama when the id and episode are valid. */
    interface IDJXDramaParamsCallback {
        void onSuccess(DJXDrama drama);

        void onError(int code, String msg);
    }

    void verifyDramaParams(int dramaId, int episodeId, int g, IDJXDramaParamsCallback callback);

    void requestAllDramaByRecommend(int page, int pageSize, IDJXDramaCallback callback);

    void requestAllDrama(int page, int pageSize, boolean isMixCategory, IDJXDramaCallback callback);

    void requestDramaCategoryList(IDJXDramaCategoryCallback callback);

    void requestDrama(List<Long> list, IDJXDramaCallback callback);

    void requestDramaByCategory(String category, int page, int pageSize, IDJXDramaCallback callback);

    void getDramaHistory(int page, int pageSize, IDJXDramaCallback callback);

    void clearDramaHistory(IDJXDramaCallback callback);

    void getFavorList(int page, int pageSize, IDJXDramaCallback callback);

    void searchDrama(String query, boolean isFuzzy, int page, int pageSize, IDJXDramaCallback callback);

    void favorDrama(long dramaId, boolean favor, IDJXCallback<Object> callback);

    void likeEpisode(long dramaId, int episodeIndex, boolean like, IDJXCallback<Object> callback);

    void uploadDramaHomeLog(DJXDramaLog dramaLog);

    void getEpisodesStatus(long dramaId, int freeSet, IDJXCallback<List<DJXEpisodeStatus>> callback);

    boolean isLogin();

    void login(String bizScene, IDJXCallback<DJXUser> callback);

    void logout(IDJXCallback<DJXUser> callback);

    void signedPayProtocol(List<String> list, IDJXCallback<Boolean> callback);

    void getPayProtocol(IDJXCallback<List<DJXProtocol>> callback);

    void queryPayVips(IDJXCallback<DJXVip> callback);

    void pay(String s, IDJXCallback<DJXOrder> callback);

    void queryPayOrders(int start, IDJXCallback<List<DJXOrder>> callback);

    void queryPayDramas(int start, IDJXCallback<List<DJXDrama>> callback);

    void getCombos(String payScene, int start, IDJXCallback<List<DJXCombo>> callback);

    String getSignString(String timestamp, String nonce, long subInstId, Map<String, String> extras);
}
