/*
 * Routes named events to the listeners registered under that name, through one lazily created
 * shared instance. Each name maps to a group. The bus lock guards the name map, while each group
 * locks itself for its own list. A listener registered on a looper thread has its events posted to
 * that looper; otherwise it is called on the dispatching thread. Listeners whose registering
 * thread has ended are skipped.
 */
package com.cydenia.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 事件总线，按事件名分发给已注册的监听器
 */
public final class EventBus {
	private static EventBus instance;
	private HashMap<String, ListenerGroup> groups; // 特定事件对应的观察者

	/**
	 * 自定义事件监听器
	 */
	public abstract static class Listener {
		/**
		 * Recorded at registration; deliver checks that this thread is still alive before
		 * notifying.
		 */
		private Thread mThread; // 注册监听器的线程
		private Handler mHandler;

		/**
		 * 回调方法
		 * 
		 * @param eventName
		 *            事件名
		 * @param param
		 *            事件附加参数
		 */
		public abstract void update(String eventName, Object param);

	}

	/**
	 * 监听器分组，保存同一事件的一组监听器
	 */
	private static final class ListenerGroup {
		private ArrayList<Listener> listeners;

		/**
		 * 构造函数
		 */
		public ListenerGroup() {
			listeners = new ArrayList<Listener>(4);
		}

		/**
		 * 向分组中添加监听器
		 * 
		 * @param listener
		 *            待添加的监听器
		 */
		public final void add(Listener listener) {
			synchronized (this) {
				// Registering the same listener twice in one group is ignored, so the thread and
				// handler from the first registration stay.
				if (!listeners.contains(listener)) {
					// A thread without a looper leaves mHandler null, which makes deliver call
					// update synchronously on the dispatching thread.
					Looper thislooper = Looper.myLooper();
					listener.mThread = Thread.currentThread();
					if (thislooper != null) {
						listener.mHandler = new Handler(thislooper);
					}
					listeners.add(listener);
				}
			}
		}

		/**
		 * 向同类的监听器分组传递事件
		 * 
		 * @param key
		 *            事件名称
		 * @param value
		 *            事件附加参数
		 */
		public final void deliver(final String key, final Object value) {
			Listener[] array;

			synchronized (this) {
				// Copying under the lock lets update run without it, so a listener may add or
				// remove listeners during delivery without disturbing this pass.
				array = new Listener[this.listeners.size()];
				this.listeners.toArray(array);
			}
			if (array.length > 0) {
				for (final Listener listener : array) {
					if (listener.mThread.isAlive()) {
						if (listener.mHandler != null) {
							listener.mHandler.post(new Runnable() {

								@Override
								public void run() {
									listener.update(key, value);
								}
							});
						} else {
							listener.update(key, value);
						}
					}
				}
			}
		}

		/**
		 * 从该分组中移除监听器
		 * 
		 * @param listener
		 *            待移除的监听器
		 */
		public final void remove(Listener listener) {
			synchronized (this) {
				this.listeners.remove(listener);
			}
		}

		/**
		 * 获取该分组中的监听器数量
		 */
		public final int size() {
			return this.listeners.size();
		}
	}

	/**
	 * 禁止外部实例化
	 */
	private EventBus() {
		groups = new HashMap<String, ListenerGroup>(8);
	}

	/**
	 * 获取唯一实例
	 * 
	 * @return 唯一实例
	 */
	public static EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	/**
	 * 向组件中注册事件监听器
	 * 
	 * @param key
	 *            监听事件名称
	 * @param listener
	 *            活动监听器
	 */
	public final synchronized void addListener(String key, Listener listener) {
		ListenerGroup group = groups.get(key);
		if (group != null) {
			group.add(listener);
		} else {
			group = new ListenerGroup();
			group.add(listener);
			groups.put(key, group);
		}
	}

	/**
	 * 向同类的监听器分组传递事件
	 * 
	 * @param key
	 *            事件名称
	 * @param value
	 *            事件附加参数
	 */
	public final void dispatch(String key, Object value) {
		ListenerGroup group;
		synchronized (this) {
			// Only the map lookup holds the bus lock; delivery runs outside it.
			group = groups.get(key);
		}
		if (group != null) {
			group.deliver(key, value);
		}
	}

	/**
	 * 从组件中移除事件监听器
	 * 
	 * @param key
	 *            事件名称
	 * @param listener
	 *            待移除的监听器
	 */
	public final synchronized void removeListener(String key, Listener listener) {
		ListenerGroup group = groups.get(key);
		if (group != null) {
			group.remove(listener);
			// Empty groups are dropped, so a later addListener for the same name builds a fresh
			// group.
			if (group.size() == 0) {
				groups.remove(key);
			}
		}
	}

	/**
	 * 清空所有注册的监听器
	 */
	public final synchronized void clearAll() {
		HttpClientUtils.clear(groups);
	}
}
