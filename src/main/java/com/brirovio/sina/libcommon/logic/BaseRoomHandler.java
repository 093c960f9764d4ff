/*
 * Provides a base for room event handlers: twenty-seven abstract no-argument callbacks that a
 * concrete subclass must implement, plus a MessageSender that each instance creates for itself.
 * Each MessageSender method takes a listener and registers it with the message dispatcher fetched
 * from the LogicCenter singleton at call time; none of them sends anything. Methods sendA to sendP
 * pass a numeric message id to addListener, while sendQ to sendX each call a dedicated addListener
 * method that takes no id. Registrations therefore land in the dispatcher shared through
 * LogicCenter, not in the handler itself.
 */
package com.brirovio.sina.libcommon.logic;

public abstract class BaseRoomHandler {
    /**
     * Created along with each handler; because MessageSender is an inner class, it can only be
     * built through an enclosing BaseRoomHandler instance such as this one.
     */
    public MessageSender sender = new MessageSender();

    /**
     * The callbacks carry no arguments and return nothing, so any data they need must come from
     * state the subclass holds; none has a default body, so a subclass has to implement every one.
     */
    public abstract void onEventA();
    public abstract void onEventB();
    public abstract void onEventC();
    public abstract void onEventD();

    public abstract void onEventE();
    public abstract void onEventF();
    public abstract void onEventG();
    public abstract void onEventH();

    public abstract void onEventI();
    public abstract void onEventJ();
    public abstract void onEventK();
    public abstract void onEventL();

    public abstract void onEventM();
    public abstract void onEventN();
    public abstract void onEventO();
    public abstract void onEventP();

    public abstract void onEventQ();
    public abstract void onEventR();
    public abstract void onEventS();
    public abstract void onEventT();
    public abstract void onEventU();
    public abstract void onEventV();
    public abstract void onEventW();
    public abstract void onEventX();
    public abstract void onEventY();
    public abstract void onEventZ();

    public abstract void onEventUpperA();

    /**
     * Each method looks up LogicCenter.getInstance().getMessageDispatcher() afresh rather than
     * caching it, so whichever dispatcher LogicCenter holds at call time receives the listener.
     */
    public class MessageSender {
        public void sendA(RoomMessageDispatcher.MessageListener listener) {
            // The hex literal is the first argument to addListener; passing one listener through
            // two send methods registers it under two different ids.
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x161E, listener);
        }

        public void sendB(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x010E, listener);
        }

        public void sendC(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x15D5, listener);
        }

        public void sendD(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x0101, listener);
        }

        public void sendE(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x0106, listener);
        }

        public void sendF(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x160C, listener);
        }

        public void sendG(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x010F, listener);
        }

        public void sendH(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x017C, listener);
        }

        public void sendI(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x0D21, listener);
        }

        public void sendJ(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x0CA2, listener);
        }

        public void sendK(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x1625, listener);
        }

        public void sendL(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x0178, listener);
        }

        public void sendM(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x0177, listener);
        }

        public void sendN(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x0179, listener);
        }

        public void sendO(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x00FD, listener);
        }

        public void sendP(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(0x00FE, listener);
        }

        /**
         * From here on no id is passed: each method calls its own addListenerNNN variant on the
         * dispatcher, which takes only the listener.
         */
        public void sendQ(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener274(listener);
        }

        public void sendR(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener2002(listener);
        }

        public void sendS(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener2001(listener);
        }

        public void sendT(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener373(listener);
        }

        public void sendU(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener374(listener);
        }

        public void sendV(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener249(listener);
        }

        public void sendW(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener255(listener);
        }

        public void sendX(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener302(listener);
        }
    }
}
