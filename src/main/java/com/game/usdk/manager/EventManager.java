/*
 * Runs a static event bus for the SDK, where callers post numbered Events or named CustomEvents.
 * Events are held in a FIFO cache until enableEvent() is called, then delivered in posting order.
 * After that, a new event is delivered at once only while the cache is empty; otherwise it joins
 * the tail so it cannot overtake queued ones. A numbered event goes to every registered handler,
 * while a custom event goes only to the handler registered under its name. The handler map, the
 * enable flag and the cache are static state shared by all callers, and anything a handler throws
 * is caught and printed instead of reaching the poster.
 */
package com.game.usdk.manager;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager {


    /**
     * Keyed by registration name, which also serves as the routing key for CustomEvent; HashMap
     * defines no iteration order, so numbered events reach handlers in no defined order.
     */
    private static final Map<String, EventHandler> eventHandlers = new HashMap<>();
    /**
     * Starts false so early events are cached; nothing in this class sets it back to false once
     * enableEvent() has run.
     */
    private static boolean sEventEnabled = false;
    /**
     * Queue of events posted before enabling, or posted while earlier ones were still waiting; it
     * is drained from index 0 so delivery follows posting order.
     */
    private static final List<BaseEvent> sCacheEvents = new ArrayList<>();

    /**
     * Registering again under the same name replaces the earlier handler, and a null handler is
     * ignored so any existing one stays. A handler registered before enableEvent() still receives
     * the cached events, because they are only delivered during the drain.
     */
    public static void registerEventHandler(String name, EventHandler eventHandler) {
        if (null != eventHandler)
            eventHandlers.put(name, eventHandler);
    }

    /**
     * The flag is set before draining, so a handler that posts during the drain finds the cache
     * non-empty and its event is appended and delivered later in this same loop. For example, with
     * cache [A, B], if A's handler posts C, delivery order is A, B, C.
     */
    public static void enableEvent() {
        sEventEnabled = true;

        if (sCacheEvents.isEmpty())
            return;

        // realSendEvent() already catches whatever a handler throws, so one cached event failing
        // does not stop the remaining ones from being delivered.
        try {
            while (sCacheEvents.size() > 0) {
                BaseEvent event = sCacheEvents.remove(0);
                realSendEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * data becomes the event's extra map as the same reference, without copying, so later changes
     * by the caller are visible to handlers that run after them.
     */
    public static void postEvent(int flag, HashMap<String, String> data) {
        Event event = new Event(flag, data);
        sendEvent(event);
    }

    /**
     * A custom event goes through the same cache-or-send path, so it keeps its order relative to
     * numbered events.
     */
    public static void postCustomEvent(CustomEvent customEvent) {
        sendEvent(customEvent);
    }

    /**
     * Direct delivery needs both conditions. Requiring an empty cache keeps a new event from
     * jumping ahead: if the bus is enabled but [X] is still queued, a new Y is appended and sent
     * after X.
     */
    private static void sendEvent(BaseEvent event) {
        if (sEventEnabled && sCacheEvents.isEmpty())
            realSendEvent(event);
        else
            sCacheEvents.add(event);
    }

    /**
     * Chooses delivery by runtime type: a numbered Event is broadcast to all handlers, and a
     * CustomEvent goes to one handler looked up by name.
     */
    private static void realSendEvent(BaseEvent baseEvent) {
        try {
            if (baseEvent instanceof Event) {
                Event event = (Event) baseEvent;
                LoggerU.d("event: " + event.flag);

                // Iterates over a copy of the handlers, so a handler that registers another inside
                // onEvent does not change the collection being looped. The loop runs from last
                // index to first over an order HashMap leaves unspecified.
                ArrayList<EventHandler> handleList = new ArrayList<>(eventHandlers.values());
                for (int i = handleList.size() - 1; i >= 0; i--) {
                    EventHandler eventHandler = handleList.get(i);
                    // If this call throws, the loop ends, so the remaining handlers miss this
                    // event; the throwable is caught and printed below.
                    eventHandler.onEvent(event);
                }

            } else if (baseEvent instanceof CustomEvent) {
                CustomEvent customEvent = (CustomEvent) baseEvent;
                LoggerU.d("custom event: name=" + customEvent.getName()
                        + ", eventId=" + customEvent.getEventId() + ", tag=" + customEvent.getTag());

                // Only a handler registered under exactly this name is called; with no match the
                // event is dropped after logging, and a handler that does not override
                // onCustomEvent ignores it.
                EventHandler eventHandler = eventHandlers.get(customEvent.name);
                if (null != eventHandler)
                    eventHandler.onCustomEvent(customEvent);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * onEvent must be implemented and is called for every numbered event. onCustomEvent is
     * optional, is a no-op by default, and is only called for custom events whose name matches
     * this handler's registration name.
     */
    public static abstract class EventHandler {
        public abstract void onEvent(Event event);

        public void onCustomEvent(CustomEvent customEvent) {}
    }


    /**
     * Shared payload for both event kinds: the caller's extra map (not null-checked) and the
     * creation time.
     */
    private static class BaseEvent {
        private final HashMap<String, String> extra;
        private final long timeStamp;

        BaseEvent(HashMap<String, String> extra) {
            this.extra = extra;
            // Epoch seconds taken when the event is built, so a cached event keeps its posting
            // time rather than its delivery time; for example, 1234999 ms gives 1234.
            this.timeStamp = System.currentTimeMillis()/1000;
        }

        public HashMap<String, String> getExtra() {
            return extra;
        }

        public long getTimeStamp() {
            return timeStamp;
        }
    }

    // 拦截事件
    public final static class Event extends BaseEvent {
        /**
         * Codes are grouped by thousands, as the names show: 1xxx application, 2xxx activity, 3xxx
         * service, 4xxx provider, 5xxx broadcast and 6xxx aggregated SDK flows. EventManager only
         * logs the flag and leaves its meaning to handlers.
         */
        public static final int EVENT_APPLICATION_ATTACH = 1001;
        public static final int EVENT_APPLICATION_CREATE = 1002;
        public static final int EVENT_APPLICATION_TERMINATE = 1003;

        public static final int EVENT_SERVICE_CREATE = 3001;

        public static final int EVENT_PROVIDER_CREATE = 4001;

        public static final int EVENT_BROADCAST_CREATE = 5001;

        public static final int EVENT_ACTIVITY_CREATE = 2001;
        public static final int EVENT_ACTIVITY_RESTART = 2002;
        public static final int EVENT_ACTIVITY_START = 2003;
        public static final int EVENT_ACTIVITY_RESUME = 2004;
        public static final int EVENT_ACTIVITY_PUASE = 2005;
        public static final int EVENT_ACTIVITY_STOP = 2006;
        public static final int EVENT_ACTIVITY_DESTORY = 2007;
        public static final int EVENT_ACTIVITY_RESULT = 2008;
        public static final int EVENT_ACTIVITY_NEWINTENT = 2009;
        public static final int EVENT_ACTIVITY_PERMISSIONS_RESULT = 2010;
        public static final int EVENT_ACTIVITY_CONFIGURATION_CHANGED = 2011;


        // 聚合SDK事件
        public final static int EVENT_POLYMERIZATION_PERMISSIONS = 6000;               // 动态权限申请
        public final static int EVENT_POLYMERIZATION_PERMISSIONS_FINISH = 6001;        // 动态权限申请完成

        /**
         * For INIT, LOGIN, RGISTER and EXIT, each block of ten uses base for the request, +1
         * success, +2 failure and +3 cancel. PAY differs: 6040 is the whole flow and the request
         * starts at 6041.
         */
        public final static int EVENT_POLYMERIZATION_INIT = 6010;                      // 初始化请求
        public final static int EVENT_POLYMERIZATION_INIT_SUCCESS = 6011;              // 初始化成功
        public final static int EVENT_POLYMERIZATION_INIT_FAILED = 6012;               // 初始化失败

        public final static int EVENT_POLYMERIZATION_LOGIN = 6020;                     // 登录请求
        public final static int EVENT_POLYMERIZATION_LOGIN_SUCCESS = 6021;             // 登录成功
        public final static int EVENT_POLYMERIZATION_LOGIN_FAILED = 6022;              // 登录失败
        public final static int EVENT_POLYMERIZATION_LOGIN_CANCEL = 6023;              // 取消登录

        public final static int EVENT_POLYMERIZATION_RGISTER = 6030;                     // 注册请求
        public final static int EVENT_POLYMERIZATION_RGISTER_SUCCESS = 6031;             // 注册成功
        public final static int EVENT_POLYMERIZATION_RGISTER_FAILED = 6032;              // 注册失败
        public final static int EVENT_POLYMERIZATION_RGISTER_CANCEL = 6033;              // 取消注册

        public final static int EVENT_POLYMERIZATION_PAY = 6040;                       // 支付流程
        public final static int EVENT_POLYMERIZATION_PAY_REQUEST = 6041;               // 支付请求
        public final static int EVENT_POLYMERIZATION_PAY_SUCCESS = 6042;               // 支付成功
        public final static int EVENT_POLYMERIZATION_PAY_FAILED = 6043;                // 支付失败
        public final static int EVENT_POLYMERIZATION_PAY_CANCEL = 6044;                // 支付取消

        public final static int EVENT_POLYMERIZATION_EXIT = 6050;                      // 退出流程
        public final static int EVENT_POLYMERIZATION_EXIT_SUCCESS = 6051;              // 退出成功
        public final static int EVENT_POLYMERIZATION_EXIT_FAILED = 6052;               // 退出失败
        public final static int EVENT_POLYMERIZATION_EXIT_CANCEL = 6053;               // 退出取消

        public final static int EVENT_POLYMERIZATION_LOGOUT = 6060;                    // 登出流程
        public final static int EVENT_POLYMERIZATION_LOGOUT_SUCCESS = 6061;            // 登出成功
        public final static int EVENT_POLYMERIZATION_LOGOUT_FAILED = 6062;             // 登出失败

        public final static int EVENT_POLYMERIZATION_ORDER = 6070;                     // 订单申请
        public final static int EVENT_POLYMERIZATION_ORDER_SUCCESS = 6071;             // 订单申请成功
        public final static int EVENT_POLYMERIZATION_ORDER_FAILED = 6072;              // 订单申请失败
        public final static int EVENT_POLYMERIZATION_ORDER_NETWORK_ERROR = 6073;       // 订单申请网络错误

        public final static int EVENT_POLYMERIZATION_DELIVERY = 6080;                     // 订单发货
        public final static int EVENT_POLYMERIZATION_DELIVERY_SUCCESS = 6081;             // 订单发货成功
        public final static int EVENT_POLYMERIZATION_DELIVERY_FAILED = 6082;              // 订单发货失败

        public final static int EVENT_POLYMERIZATION_ACCEPT_AGREEMENT = 6090;             // 同意协议
        public final static int EVENT_POLYMERIZATION_REFUSE_AGREEMENT = 6091;             // 拒绝协议


        public final static int EVENT_POLYMERIZATION_CHOOSE_SERVER = 6101;       // 上报选服数据
        public final static int EVENT_POLYMERIZATION_CREATE_ROLE = 6102;         // 上报创建角色
        public final static int EVENT_POLYMERIZATION_ENTER_GAME = 6103;          // 上报进入游戏
        public final static int EVENT_POLYMERIZATION_ROLE_UPDATE = 6104;         // 上报角色升级


        // 防沉迷信息提示事件
        public final static int EVENT_POLYMERIZATION_REALNAME_SHOW = 6111;             // 弹出防沉迷提示框
        public final static int EVENT_POLYMERIZATION_REALNAME_VERIFY = 6112;           // 实名认证，认证成功则自动进入游戏
        public final static int EVENT_POLYMERIZATION_REALNAME_CLOSE = 6113;            // 关闭防沉迷提示框
        public final static int EVENT_POLYMERIZATION_REALNAME_SUCCESS = 6114;          // 未成年人实名注册/登录成功事件
        public final static int EVENT_POLYMERIZATION_REALNAME_FAILED = 6115;           // 未成年人实名注册/登录失败事件


        // 一般信息提示框
        public final static int EVENT_POLYMERIZATION_ANTI_ADDICTION_NO = 6121;         // 不符合登录下线时间
        public final static int EVENT_POLYMERIZATION_ANTI_ADDICTION_OFF = 6122;        // 下线时间提醒，显示文本中带有剩余下线时间
        public final static int EVENT_POLYMERIZATION_ANTI_ADDICTION_APPLY = 6123;      // 申请实名认证提示

        /**
         * Unlike a CustomEvent's name, the flag does not select a handler; every registered
         * handler receives the event.
         */
        private final int flag;

        public Event(int flag, HashMap<String, String> extra) {
            super(extra);
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }

    public static final class CustomEvent extends BaseEvent {
        /**
         * Delivery needs this to equal a name passed to registerEventHandler; a null name only
         * matches a handler registered under the null key, which HashMap allows.
         */
        private final String name;                   // 触发回调名称
        /**
         * eventId and tag are only logged by EventManager, and handlers read them through the
         * getters.
         */
        private final String eventId;
        private final String tag;

        public CustomEvent(String name, String eventId, String tag, HashMap<String, String> extra) {
            super(extra);
            this.name = name;
            this.eventId = eventId;
            this.tag = tag;
        }

        public String getName() {
            return name;
        }

        public String getEventId() {
            return eventId;
        }

        public String getTag() {
            return tag;
        }
    }

}
