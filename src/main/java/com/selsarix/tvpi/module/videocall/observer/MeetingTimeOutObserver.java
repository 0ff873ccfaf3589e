/*
 * Tracks batches of invited meeting members and reports each batch to the listener 45 seconds
 * after it was added, unless cancelled. Each batch is a runnable posted on a handler bound to the
 * main looper, and members removed before it fires are left out of the report. removeAllObserver
 * only cancels pending runnables and keeps the batches for isContains, while clear also forgets
 * the batches.
 */
package com.selsarix.tvpi.module.videocall.observer;

import android.content.Context;
import android.os.Handler;

import com.selsarix.tvpi.module.videocall.interfaces.IMeetingStatusListener;
import com.selsarix.tvpi.module.videocall.model.Member;

import java.util.ArrayList;
import java.util.List;

//会议超时观察者
public class MeetingTimeOutObserver {
    private final int TIME_OUT = 45000;
    private Handler uiHandler;
    private List<TimeoutObserver> timeoutObserverList;
    private IMeetingStatusListener meetingStatusListener;

    public MeetingTimeOutObserver(Context context, IMeetingStatusListener listener) {
        meetingStatusListener = listener;
        uiHandler = new Handler(context.getMainLooper());
        timeoutObserverList = new ArrayList<>();
    }

    public void addMeetingObserver(List<Member> members) {
        TimeoutObserver observer = new TimeoutObserver(members);
        timeoutObserverList.add(observer);
        uiHandler.postDelayed(observer, TIME_OUT);
    }

    public void removeAllObserver() {
        // Passing null removes every callback and message on this handler, and since the handler
        // is created here, only this observer's posts are affected.
        uiHandler.removeCallbacksAndMessages(null);
    }

    public boolean isContains(Member member) {
        for (TimeoutObserver observer : timeoutObserverList) {
            if (observer.isContains(member)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A member is removed from every batch that holds it. For example, batch [A, B] with A removed
     * reports only [B] when it fires, or an empty list if B is removed too.
     */
    public void remove(Member member) {
        for (TimeoutObserver observer : timeoutObserverList) {
            if (observer.isContains(member)) {
                observer.remove(member);
            }
        }
    }

    public void clear() {
        uiHandler.removeCallbacksAndMessages(null);
        timeoutObserverList.clear();
    }

    class TimeoutObserver implements Runnable {
        public List<Member> members;

        public TimeoutObserver(List<Member> members) {
            // The caller's list is stored by reference, so removals here change that list and
            // changes made by the caller show up here.
            this.members = members;
        }

        public boolean isContains(Member member) {
            return members.contains(member);
        }

        public void remove(Member member) {
            members.remove(member);
        }

        @Override
        public void run() {
            if (meetingStatusListener != null) {
                meetingStatusListener.onMemberTimeout(members);

            }
        }
    }
}
