// Stand-in for the short-drama content SDK (not available here): the player widget made by
// DJXWidgetFactory. Nothing is decoded; it keeps the playing episode and position, shows them in
// its fragment, and runs the app's unlock listener for locked episodes:
//   episode i is free if i <= config free count or it was unlocked before; otherwise
//   unlockFlowStart(drama(i), UnlockCallback, map) -> app onConfirm(info)
//   -> showCustomAd(drama(i), CustomAdCallback) -> app onShow / onRewardVerify(result)
//   -> verified: episodes i .. i+info.count-1 unlocked, unlockFlowEnd(drama(i), null, map), play i
//   -> not verified: unlockFlowEnd(drama(i), REWARD_NOT_VERIFIED, map), the old episode stays.
// Asking for another episode (or destroy) while a flow waits ends it with CANCELLED; late calls
// on its callbacks are ignored. All state changes run on the main thread.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DJXDramaWidget implements IDJXWidget {

    private final DJXDrama drama;
    private final int startIndex;
    private final long startPositionMs;
    private final DJXDramaDetailConfig config;
    private final IDJXDramaDetailDelegate enterDelegate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> unlocked = new HashSet<>();

    private DJXDramaFragment fragment;
    private int currentIndex;      // 0 until the first episode plays
    private long positionMs;
    private int pendingIndex;      // episode waiting for its unlock flow, 0 for none
    private int flowId;            // bumped whenever a flow starts or is dropped
    private int adShownForFlow;    // flow whose showCustomAd was already called
    private String lastCpm;
    private boolean started;
    private boolean paused;
    private boolean destroyed;

    DJXDramaWidget(DJXDrama drama, int startIndex, long startPositionMs, DJXDramaDetailConfig config,
                   IDJXDramaDetailDelegate enterDelegate) {
        this.drama = drama;
        this.startIndex = clamp(startIndex, drama.total);
        this.startPositionMs = Math.max(0, startPositionMs);
        this.config = config;
        this.enterDelegate = enterDelegate;
    }

    private static int clamp(int index, int total) {
        return Math.max(1, Math.min(index, Math.max(1, total)));
    }

    // ---- IDJXWidget ----

    @Override
    public Fragment getFragment() {
        if (fragment == null) {
            fragment = new DJXDramaFragment();
            fragment.bind(this);
        }
        return fragment;
    }

    @Override
    public void setCurrentDramaIndex(final int index) {
        onMain(new Runnable() {
            @Override
            public void run() {
                requestEpisode(index);
            }
        });
    }

    /** Shows a list of the episodes (when the fragment is on screen); picking one moves there. */
    @Override
    public void openDramaGallery() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && fragment != null) {
                    fragment.showGallery(drama.title, drama.total);
                }
            }
        });
    }

    @Override
    public void seekTo(final long position) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && currentIndex > 0) {
                    positionMs = Math.max(0, position);
                    render();
                }
            }
        });
    }

    @Override
    public void destroy() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    dropPendingFlow();
                    destroyed = true;
                    render();
                }
            }
        });
    }

    // ---- state a test can read ----

    /** A copy of the drama with index = the playing episode (or the start episode before play). */
    public DJXDrama getDrama() {
        return dramaAt(currentIndex > 0 ? currentIndex : startIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public long getPositionMs() {
        return positionMs;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isEpisodeFree(int index) {
        return config == null || config.getUnlockListener() == null
                || index <= config.getFreeSet() || unlocked.contains(index);
    }

    /** The cpm the app passed to CustomAdCallback.onShow, or null. */
    public String getLastCpm() {
        return lastCpm;
    }

    /** The text the fragment shows. */
    public String getStatusText() {
        StringBuilder sb = new StringBuilder();
        sb.append('《').append(drama.title).append('》');
        if (currentIndex > 0) {
            sb.append("\n第").append(currentIndex).append("集 / 共").append(drama.total).append("集");
            sb.append("\n").append(paused ? "已暂停 " : "播放中 ").append(positionMs / 1000).append("s");
        } else {
            sb.append("\n共").append(drama.total).append("集");
        }
        if (pendingIndex > 0) {
            sb.append("\n第").append(pendingIndex).append("集 待解锁");
        }
        if (destroyed) {
            sb.append("\n已关闭");
        }
        return sb.toString();
    }

    // ---- used by DJXDramaFragment ----

    View createCustomView(ViewGroup container) {
        IDJXDramaListener l = listener();
        return l == null ? null : l.createCustomView(container, mapFor(currentIndex > 0 ? currentIndex : startIndex));
    }

    /** First view creation plays the start episode (running the unlock flow if it is locked). */
    void onViewReady() {
        if (!started && !destroyed) {
            started = true;
            requestEpisode(startIndex);
        } else {
            render();
        }
    }

    /** A tap: the feed opens the drama through the enter delegate; the detail plays the next episode. */
    void onTapped(Context context) {
        if (destroyed) {
            return;
        }
        if (enterDelegate != null) {
            enterDelegate.onEnter(context, getDrama(), (int) (positionMs / 1000));
        } else if (currentIndex < drama.total) {
            requestEpisode(currentIndex + 1);
        }
    }

    void pause() {
        if (!destroyed && currentIndex > 0 && !paused) {
            paused = true;
            IDJXDramaListener l = listener();
            if (l != null) {
                l.onDJXVideoPause(mapFor(currentIndex));
            }
            render();
        }
    }

    void resume() {
        if (!destroyed && currentIndex > 0 && paused) {
            paused = false;
            IDJXDramaListener l = listener();
            if (l != null) {
                l.onDJXVideoContinue(mapFor(currentIndex));
            }
            render();
        }
    }

    // ---- episodes and unlocking ----

    private void requestEpisode(int index) {
        if (destroyed) {
            return;
        }
        started = true;
        int i = clamp(index, drama.total);
        dropPendingFlow();
        if (isEpisodeFree(i)) {
            play(i);
        } else {
            startUnlock(i);
        }
    }

    private void play(int index) {
        boolean first = currentIndex == 0;
        currentIndex = index;
        positionMs = first && index == startIndex ? startPositionMs : 0;
        paused = false;
        DJXCatalogueService.get().addHistory(drama.id);
        render();
        IDJXDramaListener l = listener();
        if (l != null) {
            l.onDJXPageChange(index, mapFor(index));
            l.onDJXVideoPlay(mapFor(index));
        }
    }

    private void startUnlock(final int index) {
        final IDJXDramaUnlockListener unlockListener = config.getUnlockListener();
        final int id = ++flowId;
        pendingIndex = index;
        render();
        unlockListener.unlockFlowStart(dramaAt(index), new IDJXDramaUnlockListener.UnlockCallback() {
            @Override
            public void onConfirm(final DJXDramaUnlockInfo info) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        confirmed(id, index, info, unlockListener);
                    }
                });
            }
        }, mapFor(index));
    }

    private void confirmed(final int id, final int index, DJXDramaUnlockInfo info,
                           IDJXDramaUnlockListener unlockListener) {
        if (id != flowId || pendingIndex != index || adShownForFlow == id || destroyed) {
            return;
        }
        adShownForFlow = id;
        final int count = info == null ? 1 : Math.max(1, info.count);
        unlockListener.showCustomAd(dramaAt(index), new IDJXDramaUnlockListener.CustomAdCallback() {
            @Override
            public void onShow(String cpm) {
                lastCpm = cpm;
            }

            @Override
            public void onRewardVerify(final DJXRewardAdResult result) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        rewarded(id, index, count, result);
                    }
                });
            }
        });
    }

    private void rewarded(int id, int index, int count, DJXRewardAdResult result) {
        if (id != flowId || pendingIndex != index || destroyed) {
            return;
        }
        pendingIndex = 0;
        flowId++;
        IDJXDramaUnlockListener unlockListener = config.getUnlockListener();
        if (result != null && result.isVerify()) {
            for (int i = index; i < index + count && i <= drama.total; i++) {
                unlocked.add(i);
            }
            unlockListener.unlockFlowEnd(dramaAt(index), null, mapFor(index));
            play(index);
        } else {
            unlockListener.unlockFlowEnd(dramaAt(index),
                    IDJXDramaUnlockListener.UnlockErrorStatus.REWARD_NOT_VERIFIED, mapFor(index));
            render();
        }
    }

    private void dropPendingFlow() {
        if (pendingIndex > 0) {
            int index = pendingIndex;
            pendingIndex = 0;
            flowId++;
            config.getUnlockListener().unlockFlowEnd(dramaAt(index),
                    IDJXDramaUnlockListener.UnlockErrorStatus.CANCELLED, mapFor(index));
        }
    }

    // ---- helpers ----

    private IDJXDramaListener listener() {
        return config == null ? null : config.getListener();
    }

    private DJXDrama dramaAt(int index) {
        DJXDrama d = DJXCatalogueService.copyOf(drama);
        d.index = index;
        return d;
    }

    private Map<String, Object> mapFor(int index) {
        Map<String, Object> map = new HashMap<>();
        map.put("drama_id", drama.id);
        map.put("title", drama.title);
        map.put("desc", drama.desc);
        map.put("total", drama.total);
        map.put("index", index);
        map.put("status", drama.status);
        map.put("cover_image", drama.coverImage);
        map.put("type", drama.type);
        return map;
    }

    private void render() {
        if (fragment != null) {
            fragment.render(getStatusText());
        }
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
