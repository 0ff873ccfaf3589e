/*
 * Keeps a priority-ordered queue of commands that SkyCmdHandler fills from incoming traffic and
 * its loop thread drains. Every method is synchronized on the pool, so the receiving thread and
 * the loop thread can share it. putCmd places a command before the first entry whose priority has
 * a higher ordinal, so equal priorities stay first-in, first-out; an override command can instead
 * replace a queued command of the same name.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 类描述：缓存区
 */
public class SkyCmdPool {
    private LinkedList<SkyCmd> commands;


    public SkyCmdPool() {
        commands = new LinkedList<SkyCmd>();
    }

    /**
     * At each index the same-name override check runs before the priority check. With queue [A
     * ordinal 1, B ordinal 1], a new C with ordinal 0 goes in at index 0, and a new D with ordinal
     * 1 goes to the end.
     */
    public synchronized void putCmd(SkyCmd cmd){
        if (commands.size() == 0) {
            commands.add(cmd);
        } else {
            boolean written = false;
            for (int i = 0; i < commands.size(); i++) {
                if (cmd.getCmdHeader().isOverride() && cmd.getCmdHeader().getCmd().equals(commands.get(i).getCmdHeader().getCmd())) {
                    // Replaces the first queued command with the same name in its current slot, so
                    // it keeps that position instead of moving by priority.
                    commands.remove(i);
                    commands.add(i, cmd);
                    written = true;
                    break;
                }
                if (cmd.getCmdHeader().getPriority().ordinal() < commands.get(i).getCmdHeader().getPriority().ordinal()) {
                    commands.add(i, cmd);
                    written = true;
                    break;
                }
            }
            if (!written) {
                commands.addLast(cmd);
            }
        }
    }

    /**
     * Compares the argument with each entry's command name, not its command id, and removes every
     * match through the iterator so the list can change while it is walked.
     */
    public synchronized void removeAllCmd(String cmdId){
        Iterator<SkyCmd> it = commands.iterator();
        while(it.hasNext()){
            SkyCmd tmp = it.next();
            if( tmp.getCmdHeader().getCmd().equals(cmdId)){
                it.remove();
            }
        }
    }

    /**
     * Returns the head of the queue, or null when it is empty, which the loop thread treats as a
     * sign to sleep.
     */
    public synchronized SkyCmd getCmd(){
        if(commands.size()>0){
            SkyCmd tmp = commands.poll();
            return tmp;
        }else{
            return null;
        }
    }

    public synchronized int getSize(){
        return commands.size();
    }

    /**
     * Demo that queues one "show" command and four "hide" commands at HIGH priority, then drains
     * the pool and prints each header field and body, showing the resulting order.
     */
    public static void main(String[] args) {
        SkyCmdPool pool = new SkyCmdPool();
        SkyCmdHeader cmdheader = new SkyCmdHeader("elraro://com.obbetia.tvos.systemservice","elraro://com.obbetia.tvos.uiviewservice","show",Priority.HIGH,false,false);
        byte[]  body = new String("测试新一代酷开系统系统").getBytes();
        SkyCmd cmd = new SkyCmd(cmdheader,body);
        pool.putCmd(cmd);
        SkyCmdHeader cmdheader1 = new SkyCmdHeader("elraro://com.obbetia.tvos.systemservice","elraro://com.obbetia.tvos.uiviewservice","hide",Priority.HIGH,false,true);
        byte[]  body1 = new String("测试新一代酷开系统系统").getBytes();
        SkyCmd cmd1 = new SkyCmd(cmdheader1,body1);
        pool.putCmd(cmd1);
        SkyCmdHeader cmdheader2 = new SkyCmdHeader("elraro://com.obbetia.tvos.systemservice","elraro://com.obbetia.tvos.uiviewservice","hide",Priority.HIGH,false,true);
        byte[]  body2 = new String("测试新一代酷开系统系统").getBytes();
        SkyCmd cmd2 = new SkyCmd(cmdheader2,body2);
        pool.putCmd(cmd2);
        SkyCmdHeader cmdheader3 = new SkyCmdHeader("elraro://com.obbetia.tvos.systemservice","elraro://com.obbetia.tvos.uiviewservice","hide",Priority.HIGH,false,true);
        byte[]  body3 = new String("测试新一代酷开系统系统").getBytes();
        SkyCmd cmd3 = new SkyCmd(cmdheader3,body3);
        pool.putCmd(cmd3);

        SkyCmdHeader cmdheader4 = new SkyCmdHeader("elraro://com.obbetia.tvos.systemservice","elraro://com.obbetia.tvos.uiviewservice","hide",Priority.HIGH,false,true);
        byte[]  body4 = new String("测试新一代酷开系统系统").getBytes();
        SkyCmd cmd4 = new SkyCmd(cmdheader4,body4);
        pool.putCmd(cmd4);


        // Stops once getCmd returns null, that is, once the pool is empty.
        while(true){
            SkyCmd next = pool.getCmd();
            if( next == null ){
                break;
            }else{
                System.out.println(next.getCmdHeader().getFrom());
                System.out.println(next.getCmdHeader().getTo());
                System.out.println(next.getCmdHeader().getCmd());
                System.out.println(next.getCmdHeader().getPriority());
                System.out.println(next.getCmdHeader().isNeedAck());
                System.out.println(next.getCmdHeader().isOverride());
                System.out.println(new String(next.getCmdBody()));
            }
        }

    }
}
