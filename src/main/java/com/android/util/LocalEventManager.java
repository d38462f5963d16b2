package com.android.util;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 为统一调用事件管理器
 * 
 */
public final class LocalEventManager {

    /**
     * Shared instance returned by get(). The public constructor can still create separate
     * managers.
     */
    private static LocalEventManager localEventManager = new LocalEventManager();

    private Map<String, InternalInfo> TabEvent = new HashMap<String, LocalEventManager.InternalInfo>();

    private String mCurrentTag;

    private InternalInfo temporaryEvent;

    public LocalEventManager() {

    }

    public static LocalEventManager get() {
        return localEventManager;
    }

    public void addLocalEvent(String tag) {
        // Adding a tag that already exists replaces its entry and listener. The new entry becomes
        // the only one setCurrentEventListener can reach.
        temporaryEvent = new InternalInfo(tag);
        TabEvent.put(tag, temporaryEvent);
    }

    /**
     * The tag must already be added, or the lookup returns null. The previous tag is paused before
     * the new one resumes. Setting the same tag twice pauses and then resumes the same listener.
     */
    public void setCurrentTag(String tag) {

        // 将上一次恢复的Tag设置为暂停状态
        if (mCurrentTag != null) {
            EventListener eventListener = TabEvent.get(mCurrentTag).getEventListener();
            if (eventListener != null) {
                eventListener.onTabPause();
            }
        }

        // 记录当前tag
        this.mCurrentTag = tag;

        // 将触发当前调用tag的状态设置为恢复状态
        EventListener eventListener = TabEvent.get(mCurrentTag).getEventListener();
        if (eventListener != null) {
            eventListener.onTabResume();
        }

    }

    public void setCurrentEventListener(String tag, EventListener listener) {
        // The listener attaches only if the tag matches the most recently added one, ignoring
        // case. Other tags are silently ignored.
        if (tag.equalsIgnoreCase(temporaryEvent.getTag())) {
            temporaryEvent.setEventListener(listener);
        }
    }

    public void initHeader(String tag, View... views) {
        // The tag must already be added with addLocalEvent.
        EventListener eventListener = TabEvent.get(tag).getEventListener();
        if (eventListener != null) {
            eventListener.onAttachActivity(views);
        }
    }

    private void executeToClick(View view) {
        // Requires setCurrentTag to have been called, so that clicks reach only the current tag's
        // listener.
        EventListener eventListener = TabEvent.get(mCurrentTag).getEventListener();
        if (eventListener != null) {
            TabEvent.get(mCurrentTag).getEventListener().onClick(view);
        }
    }

    public interface EventListener {
        public void onAttachActivity(View... views);

        public void onClick(View view);

        public void onTabPause();

        public void onTabResume();

    }

    final class InternalInfo {

        String tag;

        EventListener mListener;

        public InternalInfo(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public void setEventListener(EventListener listener) {
            mListener = listener;
        }

        public EventListener getEventListener() {
            return mListener;
        }
    }

    /**
     * An inner class, so every click routes through the manager instance that created it.
     */
    public final class OnEventClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            executeToClick(view);
        }
    }

}
