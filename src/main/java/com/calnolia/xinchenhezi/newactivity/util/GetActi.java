/*
 * Implements the drama SDK's IDJXService interface with bodies that do nothing. Every request,
 * history, favor, like, log, login, payment and combo method returns at once without calling the
 * callback it is given. isLogin reports false and getSignString returns null. Code that reaches
 * the service through this object therefore gets no dramas, users, orders or protocols back, and
 * nothing it waits for on a callback ever arrives.
 */
package com.calnolia.xinchenhezi.newactivity.util;

import com.bytedance.sdk.djx.DJXDramaLog;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXCombo;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXEpisodeStatus;
import com.bytedance.sdk.djx.model.DJXOrder;
import com.bytedance.sdk.djx.model.DJXProtocol;
import com.bytedance.sdk.djx.model.DJXUser;
import com.bytedance.sdk.djx.model.DJXVip;

import java.util.List;
import java.util.Map;

public class GetActi implements IDJXService {
    /**
     * The callback is not invoked for any drama id, episode id or extra argument, so no validation
     * result is ever delivered.
     */
    @Override
    public void verifyDramaParams(int dramaId, int episodeId, int g, IDJXDramaParamsCallback callback) {

    }

    @Override
    public void requestAllDramaByRecommend(int page, int pageSize, IDJXDramaCallback callback) {

    }

    @Override
    public void requestAllDrama(int page, int pageSize, boolean isMixCategory, IDJXDramaCallback callback) {

    }

    @Override
    public void requestDramaCategoryList(IDJXDramaCategoryCallback callback) {

    }

    @Override
    public void requestDrama(List<Long> list, IDJXDramaCallback callback) {

    }

    @Override
    public void requestDramaByCategory(String category, int page, int pageSize, IDJXDramaCallback callback) {

    }

    @Override
    public void getDramaHistory(int page, int pageSize, IDJXDramaCallback callback) {

    }

    @Override
    public void clearDramaHistory(IDJXService.IDJXDramaCallback callback) {

    }

    @Override
    public void getFavorList(int page, int pageSize, IDJXDramaCallback callback) {

    }

    @Override
    public void searchDrama(String query, boolean isFuzzy, int page, int pageSize, IDJXDramaCallback callback) {

    }

    @Override
    public void favorDrama(long dramaId, boolean favor, IDJXCallback<Object> callback) {

    }

    @Override
    public void likeEpisode(long dramaId, int episodeIndex, boolean like, IDJXCallback<Object> callback) {

    }

    @Override
    public void uploadDramaHomeLog(DJXDramaLog dramaLog) {

    }

    @Override
    public void getEpisodesStatus(long dramaId, int freeSet, IDJXCallback<List<DJXEpisodeStatus>> callback) {

    }

    /**
     * Always false, so code that checks login state through this object takes the logged-out path
     * every time.
     */
    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void login(String bizScene, IDJXCallback<DJXUser> callback) {

    }

    @Override
    public void logout(IDJXCallback<DJXUser> callback) {

    }

    @Override
    public void signedPayProtocol(List<String> list, IDJXCallback<Boolean> callback) {

    }

    @Override
    public void getPayProtocol(IDJXCallback<List<DJXProtocol>> callback) {

    }

    @Override
    public void queryPayVips(IDJXCallback<DJXVip> callback) {

    }

    @Override
    public void pay(String s, IDJXCallback<DJXOrder> callback) {

    }

    @Override
    public void queryPayOrders(int start, IDJXCallback<List<DJXOrder>> callback) {

    }

    @Override
    public void queryPayDramas(int start, IDJXCallback<List<DJXDrama>> callback) {

    }

    @Override
    public void getCombos(String payScene, int start, IDJXCallback<List<DJXCombo>> callback) {

    }

    /**
     * Returns null for every timestamp, nonce, instance id and extras map, so a caller building a
     * signed request from this value has to handle a null string rather than a signature.
     */
    @Override
    public String getSignString(String timestamp, String nonce, long subInstId, Map<String, String> extras) {
        return null;
    }
}
