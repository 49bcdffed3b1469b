// Stand-in for the short-drama content SDK (not available here): the content service returned by
// DJXSdk.service(). It answers from the class-path catalogue /djx/dramas.json (read once with
// Gson) and keeps history, favourites, likes and login in memory. Callbacks run at once on the
// calling thread. Payment is not available: pay/queryPayVips report an error, the order and combo
// lists are empty.
package com.bytedance.sdk.djx;

import android.util.Log;

import com.bytedance.sdk.djx.model.DJXCombo;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXEpisodeStatus;
import com.bytedance.sdk.djx.model.DJXOrder;
import com.bytedance.sdk.djx.model.DJXProtocol;
import com.bytedance.sdk.djx.model.DJXUser;
import com.bytedance.sdk.djx.model.DJXVip;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Loads the catalogue lazily on the first get() and keeps one shared instance. A missing or
 * unreadable resource leaves the list null, and the list queries then answer
 * onError(ERROR_NO_CATALOGUE) through noCatalogue, while verifyDramaParams and getEpisodesStatus
 * report ERROR_NOT_FOUND. Queries filter the list in select or resolve stored ids through byIds,
 * hand out copies so changes to them leave the catalogue as it is, and page the result in answer
 * with the full count under the extra key total. DJXDramaWidget shares this state through
 * findDrama, copyOf and addHistory, under the instance lock.
 */
public final class DJXCatalogueService implements IDJXService {

    public static final String CATALOGUE_RESOURCE = "/djx/dramas.json";

    public static final int ERROR_NO_CATALOGUE = -1;
    public static final int ERROR_NOT_FOUND = -2;
    public static final int ERROR_NOT_SUPPORTED = -3;

    private static final String TAG = "DJXCatalogueService";
    private static DJXCatalogueService instance;

    private final List<DJXDrama> dramas;
    private final LinkedList<Long> history = new LinkedList<>();
    private final Set<Long> favourites = new LinkedHashSet<>();
    private final Set<String> likes = new HashSet<>();
    private boolean loggedIn;

    private DJXCatalogueService(List<DJXDrama> dramas) {
        this.dramas = dramas;
    }

    static synchronized DJXCatalogueService get() {
        if (instance == null) {
            instance = new DJXCatalogueService(load());
        }
        return instance;
    }

    private static List<DJXDrama> load() {
        try (InputStream in = DJXCatalogueService.class.getResourceAsStream(CATALOGUE_RESOURCE)) {
            if (in == null) {
                Log.w(TAG, "catalogue " + CATALOGUE_RESOURCE + " is not on the class path");
                return null;
            }
            DJXDrama[] read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), DJXDrama[].class);
            return read == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(read));
        } catch (Exception e) {
            Log.w(TAG, "catalogue " + CATALOGUE_RESOURCE + " could not be read", e);
            return null;
        }
    }

    static DJXDrama copyOf(DJXDrama d) {
        DJXDrama c = new DJXDrama();
        c.id = d.id;
        c.title = d.title;
        c.total = d.total;
        c.index = d.index;
        c.coverImage = d.coverImage;
        c.desc = d.desc;
        c.type = d.type;
        c.status = d.status;
        return c;
    }

    // ---- used by the widgets ----

    /** A copy of the catalogue drama with this id, or null. */
    synchronized DJXDrama findDrama(long id) {
        if (dramas != null) {
            for (DJXDrama d : dramas) {
                if (d.id == id) {
                    return copyOf(d);
                }
            }
        }
        return null;
    }

    /** A copy of the first catalogue drama, or null when the catalogue is empty or missing. */
    synchronized DJXDrama firstDrama() {
        return dramas == null || dramas.isEmpty() ? null : copyOf(dramas.get(0));
    }

    synchronized void addHistory(long dramaId) {
        history.remove(dramaId);
        history.addFirst(dramaId);
    }

    // ---- helpers ----

    private List<DJXDrama> byIds(List<Long> ids) {
        List<DJXDrama> out = new ArrayList<>();
        for (Long id : ids) {
            DJXDrama d = id == null ? null : findDrama(id);
            if (d != null) {
                out.add(d);
            }
        }
        return out;
    }

    private static List<DJXDrama> page(List<DJXDrama> all, int page, int pageSize) {
        if (pageSize <= 0) {
            return all;
        }
        // Pages start at 1, and 0 or less counts as 1. With pageSize 10, page 3 gives items 20 to
        // 29, and a page past the end gives an empty list; a pageSize of 0 or less returns the
        // whole list unpaged.
        int from = (Math.max(page, 1) - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static void answer(IDJXDramaCallback callback, List<DJXDrama> all, int page, int pageSize) {
        if (callback == null) {
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("total", all.size());
        callback.onSuccess(page(all, page, pageSize), extra);
    }

    private synchronized List<DJXDrama> select(String category, String query, boolean fuzzy) {
        List<DJXDrama> out = new ArrayList<>();
        for (DJXDrama d : dramas) {
            if (category != null && !category.equals(d.type)) {
                continue;
            }
            if (query != null) {
                boolean hit = fuzzy ? d.title != null && d.title.contains(query) : query.equals(d.title);
                if (!hit) {
                    continue;
                }
            }
            out.add(copyOf(d));
        }
        return out;
    }

    private boolean noCatalogue(IDJXDramaCallback callback) {
        if (dramas == null) {
            if (callback != null) {
                callback.onError(ERROR_NO_CATALOGUE, "drama catalogue not available");
            }
            return true;
        }
        return false;
    }

    // ---- IDJXService ----

    @Override
    public void verifyDramaParams(int dramaId, int episodeId, int g, IDJXDramaParamsCallback callback) {
        DJXDrama d = findDrama(dramaId);
        if (callback == null) {
            return;
        }
        if (d == null || episodeId < 1 || episodeId > d.total) {
            callback.onError(ERROR_NOT_FOUND, "no drama " + dramaId + " with episode " + episodeId);
        } else {
            d.index = episodeId;
            callback.onSuccess(d);
        }
    }

    @Override
    public void requestAllDramaByRecommend(int page, int pageSize, IDJXDramaCallback callback) {
        if (!noCatalogue(callback)) {
            answer(callback, select(null, null, false), page, pageSize);
        }
    }

    @Override
    public void requestAllDrama(int page, int pageSize, boolean isMixCategory, IDJXDramaCallback callback) {
        if (!noCatalogue(callback)) {
            answer(callback, select(null, null, false), page, pageSize);
        }
    }

    @Override
    public void requestDramaCategoryList(IDJXDramaCategoryCallback callback) {
        if (callback == null) {
            return;
        }
        if (dramas == null) {
            callback.onError(ERROR_NO_CATALOGUE, "drama catalogue not available");
            return;
        }
        Set<String> types = new LinkedHashSet<>();
        synchronized (this) {
            for (DJXDrama d : dramas) {
                if (d.type != null) {
                    types.add(d.type);
                }
            }
        }
        callback.onSuccess(new ArrayList<>(types));
    }

    /** Answers the catalogue dramas among the ids, in the order asked; unknown ids are left out. */
    @Override
    public void requestDrama(List<Long> list, IDJXDramaCallback callback) {
        if (!noCatalogue(callback)) {
            List<DJXDrama> found = byIds(list == null ? Collections.<Long>emptyList() : list);
            answer(callback, found, 1, 0);
        }
    }

    @Override
    public void requestDramaByCategory(String category, int page, int pageSize, IDJXDramaCallback callback) {
        if (!noCatalogue(callback)) {
            // A null category becomes "", so it matches only dramas whose type is "" rather than
            // every drama, as select(null, ...) would.
            answer(callback, select(category == null ? "" : category, null, false), page, pageSize);
        }
    }

    @Override
    public void getDramaHistory(int page, int pageSize, IDJXDramaCallback callback) {
        if (!noCatalogue(callback)) {
            List<Long> ids;
            synchronized (this) {
                ids = new ArrayList<>(history);
            }
            answer(callback, byIds(ids), page, pageSize);
        }
    }

    @Override
    public void clearDramaHistory(IDJXDramaCallback callback) {
        synchronized (this) {
            history.clear();
        }
        answer(callback, new ArrayList<>(), 1, 0);
    }

    @Override
    public void getFavorList(int page, int pageSize, IDJXDramaCallback callback) {
        if (!noCatalogue(callback)) {
            List<Long> ids;
            synchronized (this) {
                ids = new ArrayList<>(favourites);
            }
            answer(callback, byIds(ids), page, pageSize);
        }
    }

    @Override
    public void searchDrama(String query, boolean isFuzzy, int page, int pageSize, IDJXDramaCallback callback) {
        if (!noCatalogue(callback)) {
            // A null query becomes "": fuzzy search then matches every drama with a non-null
            // title, and exact search matches only titles equal to "".
            answer(callback, select(null, query == null ? "" : query, isFuzzy), page, pageSize);
        }
    }

    @Override
    public void favorDrama(long dramaId, boolean favor, IDJXCallback<Object> callback) {
        synchronized (this) {
            if (favor) {
                favourites.add(dramaId);
            } else {
                favourites.remove(dramaId);
            }
        }
        if (callback != null) {
            callback.onSuccess(favor);
        }
    }

    @Override
    public void likeEpisode(long dramaId, int episodeIndex, boolean like, IDJXCallback<Object> callback) {
        synchronized (this) {
            if (like) {
                likes.add(dramaId + "#" + episodeIndex);
            } else {
                likes.remove(dramaId + "#" + episodeIndex);
            }
        }
        if (callback != null) {
            callback.onSuccess(like);
        }
    }

    @Override
    public void uploadDramaHomeLog(DJXDramaLog dramaLog) {
        // Nothing to upload to.
    }

    /** One entry per episode; episodes after the first freeSet ones are reported locked. */
    @Override
    public void getEpisodesStatus(long dramaId, int freeSet, IDJXCallback<List<DJXEpisodeStatus>> callback) {
        if (callback == null) {
            return;
        }
        DJXDrama d = findDrama(dramaId);
        if (d == null) {
            callback.onError(ERROR_NOT_FOUND, "no drama " + dramaId);
            return;
        }
        List<DJXEpisodeStatus> out = new ArrayList<>();
        for (int i = 1; i <= d.total; i++) {
            out.add(new DJXEpisodeStatus(i, i > freeSet));
        }
        callback.onSuccess(out);
    }

    @Override
    public synchronized boolean isLogin() {
        return loggedIn;
    }

    @Override
    public void login(String bizScene, IDJXCallback<DJXUser> callback) {
        synchronized (this) {
            loggedIn = true;
        }
        if (callback != null) {
            callback.onSuccess(new DJXUser());
        }
    }

    @Override
    public void logout(IDJXCallback<DJXUser> callback) {
        synchronized (this) {
            loggedIn = false;
        }
        if (callback != null) {
            callback.onSuccess(new DJXUser());
        }
    }

    @Override
    public void signedPayProtocol(List<String> list, IDJXCallback<Boolean> callback) {
        if (callback != null) {
            callback.onSuccess(Boolean.TRUE);
        }
    }

    @Override
    public void getPayProtocol(IDJXCallback<List<DJXProtocol>> callback) {
        if (callback != null) {
            callback.onSuccess(new ArrayList<>());
        }
    }

    @Override
    public void queryPayVips(IDJXCallback<DJXVip> callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_SUPPORTED, "payment is not available");
        }
    }

    @Override
    public void pay(String s, IDJXCallback<DJXOrder> callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_SUPPORTED, "payment is not available");
        }
    }

    @Override
    public void queryPayOrders(int start, IDJXCallback<List<DJXOrder>> callback) {
        if (callback != null) {
            callback.onSuccess(new ArrayList<>());
        }
    }

    @Override
    public void queryPayDramas(int start, IDJXCallback<List<DJXDrama>> callback) {
        if (callback != null) {
            callback.onSuccess(new ArrayList<>());
        }
    }

    @Override
    public void getCombos(String payScene, int start, IDJXCallback<List<DJXCombo>> callback) {
        if (callback != null) {
            callback.onSuccess(new ArrayList<>());
        }
    }

    /** SHA-256 (hex) of timestamp, nonce, subInstId and the extras sorted by key. */
    @Override
    public String getSignString(String timestamp, String nonce, long subInstId, Map<String, String> extras) {
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp).append('|').append(nonce).append('|').append(subInstId);
        if (extras != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(extras).entrySet()) {
                sb.append('|').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
