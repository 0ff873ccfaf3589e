/*
 * Routes commands between this process and its peers over a transporter picked by type. Outgoing
 * commands are stamped with this handler's transport id and sent one-way, sent and waited on, or
 * broadcast. Incoming replies, which carry a non-empty ack id, go straight to the result listener
 * that sendCommand stored in cmdAckQueue. Other incoming commands are queued in a SkyCmdPool,
 * which a loop thread drains one at a time onto a single-thread executor that calls the handler
 * listener. For a command that needs an ack, cmdSources holds the sender id until the listener's
 * reply is sent back to that sender.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类描述：SkyCmd命令处理器，控制命令收发，封装管道接口
 */
public class SkyCmdHandler implements SkyCmdTransporter.SkyCmdReceiver {

    /**
     * Called with each incoming command, either on the executor thread or on the thread that calls
     * onReceiveSync; a non-null return is sent back as the reply.
     */
    public interface SkyCmdHandlerListener {
        public SkyCmd onHandler(SkyCmd cmd);
    }

    public interface SkyCmdResListener {
        public void onResult(SkyCmd cmd);
    }

    /**
     * Created once in the constructor from the transport type, and this handler registers itself
     * as its receiver.
     */
    private SkyCmdTransporter transporter;
    private SkyCmdHandlerListener cmdHandlerListener;
    private SkyCmdPool cmdPool;
    private LoopRunThread loopThread;
    //命令码和对应的来自哪个client id
    private Hashtable<SkyCmd, Integer> cmdSources;
    //命令id和命令回调后的listener
    private Hashtable<String, SkyCmdResListener> cmdAckQueue;


    /**
     * Incoming messages are dropped when no handler listener is set, including replies whose
     * result listener is waiting.
     */
    @Override
    public void onReceive(int sourceId, byte[] header, byte[] body) {
        final byte[] outHeader = header;
        final byte[] outBody = body;
        final SkyCmdHeader cmdHeader = ParcelableUtil.unmarshall(outHeader, SkyCmdHeader.CREATOR);
        if (this.cmdHandlerListener != null) {
            // A non-empty ack id marks a reply to a command this handler sent, so it bypasses the
            // pool and reaches its result listener on the receiving thread.
            if (cmdHeader.getAckId().length() > 0) {
                final String cmdId = cmdHeader.getAckId().toString();
                // A command gets one reply, so its listener leaves cmdAckQueue when the reply comes.
                SkyCmdResListener resListener = cmdAckQueue.remove(cmdId);
                SkyCmd cmd = null;
                // A null or empty body is stored as null, so listeners never see an empty array
                // here.
                if (body != null && body.length > 0) {
                    cmd = new SkyCmd(cmdHeader, outBody);
                } else {
                    cmd = new SkyCmd(cmdHeader, null);
                }
                if (resListener != null) {
                    resListener.onResult(cmd);
                }
            } else {
                SkyCmd cmd = null;
                if (body != null && body.length > 0) {
                    cmd = new SkyCmd(cmdHeader, outBody);
                } else {
                    cmd = new SkyCmd(cmdHeader, null);
                }

                // An override command first drops every queued command with the same command name,
                // so only the newest one is handled.
                if (cmdHeader.isOverride()) {
                    cmdPool.removeAllCmd(cmdHeader.getCmd().toString());
                }

                // The sender id is keyed by the command object itself, so CmdCallBale must remove
                // it using the same instance that goes into the pool.
                if (cmdHeader.isNeedAck()) {
                    cmdSources.put(cmd, sourceId);
                }
                cmdPool.putCmd(cmd);

            }
        }
    }


    /**
     * Handles the command right away on the calling thread, bypassing the pool and the loop
     * thread, and returns the reply as marshalled header bytes plus body bytes.
     */
    @Override
    public SkyCmdByte onReceiveSync(int sourceId, byte[] header, byte[] body) {
        final byte[] outHeader = header;
        final byte[] outBody = body;
        final SkyCmdHeader
                cmdHeader = ParcelableUtil.unmarshall(outHeader, SkyCmdHeader.CREATOR);
        SkyCmd cmd = new SkyCmd(cmdHeader, outBody);
        final SkyCmd res = cmdHandlerListener != null ? cmdHandlerListener.onHandler(cmd) : null;
        if (res != null) {
            byte[] header1 = ParcelableUtil.marshall(res.getCmdHeader());
            ByteBuffer headerBuffer = ByteBuffer.allocate(header1.length);
            headerBuffer.put(header1);
            byte[] body1 = res.getCmdBody();
            // A reply without a body is sent as a zero-length body, never as null.
            if(body1 == null)body1 = new byte[0];
            ByteBuffer bodyBuffer = ByteBuffer.allocate(body1.length);
            bodyBuffer.put(body1);
            headerBuffer.flip();
            bodyBuffer.flip();
            return new SkyCmdByte(headerBuffer.array(),bodyBuffer.array());
        }
        // Returned both when no listener is set and when the listener produces no reply.
        return null;
    }

    /**
     * 阻塞式执行命令
     */
    public SkyCmd execCommand(int targetId,SkyCmd cmd) {
        // The caller's header is changed in place so the peer can see which transport id sent it.
        SkyCmdHeader sCmdheader = cmd.getCmdHeader();
        sCmdheader.setSourceId(String.valueOf(transporter.getTransportId()));
        cmd.setCmdHeader(sCmdheader);
        SkyCmdByte scb =  transporter.sendWithAck(targetId,ParcelableUtil.marshall(sCmdheader), cmd.getCmdBody());
        byte[] outBody = null;
        if(scb != null) {
            ByteBuffer outBodyBuffer = ByteBuffer.allocate(scb.getOutBody().length);
            outBodyBuffer.put(scb.getOutBody());
            if (outBodyBuffer != null) {
                outBody = outBodyBuffer.array();
            }
        }
        // Only a reply with a non-empty body is unmarshalled; an empty body or a null response
        // from sendWithAck yields the placeholder below.
        if (outBody != null && outBody.length > 0) {
            SkyCmdHeader cmdHeader = ParcelableUtil.unmarshall(scb.getOutHeader(), SkyCmdHeader.CREATOR);
            SkyCmd retCmd = new SkyCmd(cmdHeader,outBody);
            return retCmd;
        }
        // Fallback with empty from, to and command fields, LOW priority and no body, so callers
        // never get null back.
        return new SkyCmd(new SkyCmdHeader("","", "", Priority.LOW,false, false), null);
    }


    /**
     * 发送数据给 targetId，通过resListener获知是否已经收到消息
     *
     * @param cmd         命令
     * @param resListener 收到对端回复后，回调的observer，
     */
    public void sendCommand(int targetId,SkyCmd cmd, final SkyCmdResListener resListener) {
        // The listener is stored before sending, so a reply that arrives quickly still finds it;
        // it stays in the map until a reply with this command id comes back.
        if (resListener != null && cmd.getCmdHeader().isNeedAck()) {
            cmdAckQueue.put(cmd.getCmdHeader().getCmdId().toString(), resListener);
        }
        SkyCmdHeader sCmdheader = cmd.getCmdHeader();
        sCmdheader.setSourceId(String.valueOf(transporter.getTransportId()));
        cmd.setCmdHeader(sCmdheader);
        // A null body is replaced with an empty array before sending, and the caller's command is
        // changed too.
        if(cmd.getCmdBody() == null)
            cmd.setCmdBody(new byte[0]);
        transporter.send(targetId,ParcelableUtil.marshall(cmd.getCmdHeader()), cmd.getCmdBody());
    }

    /**
     * Unlike the other send paths, this one passes the header without setting a source id and
     * passes the body unchanged.
     */
    public void broadcast(SkyCmd cmd){
        SkyCmdHeader sCmdheader = cmd.getCmdHeader();
        transporter.broadcast(ParcelableUtil.marshall(sCmdheader), cmd.getCmdBody());
    }

    /**
     * 发送给源，收到消息后处理回应命令后回调
     */
    private void sendAck(int sourceId, SkyCmd cmd) {
        SkyCmdHeader sCmdheader = cmd.getCmdHeader();
        sCmdheader.setSourceId(String.valueOf(transporter.getTransportId()));
        cmd.setCmdHeader(sCmdheader);
        // The reply goes back to the transport id recorded when the original command arrived.
        transporter.send(sourceId,ParcelableUtil.marshall(cmd.getCmdHeader()), cmd.getCmdBody());
    }


    /**
     * 获得处理器需要一个指定的二进制传输工具，使用者可以选择对应的工具
     */
    public SkyCmdHandler(int transportType) {
        // The transporter is created and this handler is registered as its receiver before the
        // pool and maps are built; the loop thread starts last, after the pool exists.
        this.transporter = SkyCmdTransporterFactory.createTransporter(transportType);
        this.transporter.setReceiver(this);
        cmdPool = new SkyCmdPool();
        cmdSources = new Hashtable<SkyCmd, Integer>();
        cmdAckQueue = new Hashtable<String, SkyCmdResListener>();
        loopRun();
    }

    /**
     * Destroys the transporter and then stops the loop; the loop thread exits only after its
     * current wait ends, which takes up to 50 ms asleep or up to 5 s on a running command.
     */
    public void onDestory(){
        this.transporter.onDestroy();
        if(loopThread != null){
            loopThread.cleanup();
        }
    }

    public int getTransportId(){
        return transporter.getTransportId();
    }

    public void setListener(SkyCmdHandlerListener listener) {
        this.cmdHandlerListener = listener;
    }


    /**
     * One polling thread takes commands from the pool and hands each one to a single-thread
     * executor. Commands are therefore handled one at a time, in pool order.
     */
    public class LoopRunThread implements Runnable {
        volatile boolean loop = false;
        ExecutorService service = Executors.newSingleThreadExecutor(new ThreadFactory() {
            private String mPrefix = "ipc-";
            private final AtomicInteger mThreadIndex = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable r) {
                // Worker threads are named ipc-0, ipc-1, and so on.
                Thread th = new Thread(r);
                th.setName(mPrefix + mThreadIndex.getAndIncrement());
                return th;
            }
        });
        Thread mThread;

        public LoopRunThread() {
            loop = true;
            mThread = new Thread(this, "ipc-loop");
        }

        public void start() {
            mThread.start();
        }

        public void cleanup() {
            loop = false;
            service.shutdown();
        }

        @Override
        public void run() {
            while (loop) {
                try {
                    final SkyCmd cmd = cmdPool.getCmd();
                    if (cmd != null) {
                        CmdCallBale cmdCallBale = new CmdCallBale(cmd);
                        Future<String> result;
                        result = service.submit(cmdCallBale);
                        // Waits up to 5 s per command; on timeout the loop moves on, but the
                        // command keeps running on the executor and later commands queue behind
                        // it.
                        String cmdName = result.get(5, TimeUnit.SECONDS);
                        System.out.println("process cmd ==" + cmdName);
                    } else {
                        // The pool is empty, so the thread sleeps to poll every 50 ms instead of
                        // spinning.
                        Thread.sleep(50);
                    }
                } catch (InterruptedException e) {
                    System.out.println("skycmdhandler bad news ! cmd handler on received catch interrupt exception!");
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    System.out.println("skycmdhandler bad news ! cmd handler on received catch excution exception!");
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    System.out.println("skycmdhandler bad news ! cmd handler on received cmd time out!");
                    e.printStackTrace();
                }
            }
        }


        /**
         * Runs one queued command through the handler listener on the executor thread and sends
         * the reply back to the command's sender when an ack is needed.
         */
        public class CmdCallBale implements Callable<String> {

            SkyCmd callbackcmd;

            public CmdCallBale(SkyCmd cmd) {
                callbackcmd = cmd;
            }

            @Override
            public String call() throws Exception {
                SkyCmd reply = cmdHandlerListener.onHandler(callbackcmd);
                if (callbackcmd.getCmdHeader().isNeedAck()) {
                    // The source entry is removed whether or not the listener returns a reply.
                    int sourceId = cmdSources.remove(callbackcmd);
                    if (reply != null) {
                        SkyCmdHeader sCmdheader = reply.getCmdHeader();
                        // The reply's ack id is set to the original command id, which lets the
                        // sender's onReceive find the result listener it registered.
                        sCmdheader.setAckId(callbackcmd.getCmdHeader().getCmdId());
                        reply.setCmdHeader(sCmdheader);
                        sendAck(sourceId, reply);
                    }
                }
                // The command name becomes the future's result, which the loop prints.
                return callbackcmd.getCmdHeader().getCmd().toString();
            }
        }
    }

    private void loopRun() {
        loopThread = new LoopRunThread();
        loopThread.start();
    }


}
