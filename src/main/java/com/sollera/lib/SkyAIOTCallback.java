/*
 * Defines the events a client receives. SkyAIOTContract delivers them to the instance registered
 * by do_init, using that registration's id.
 */
package com.sollera.lib;

import java.io.Serializable;

public interface SkyAIOTCallback extends Serializable {
    void on_object_updated(String object_type, String device_id, String data);

    void on_resource_data(int code, String msg, String resource_type, String data, String commandId);

    void on_control_result(int code, String msg, String object_type, String object_id, String operate, String commandId);

    void require_app_operate(String require_type, String operate_data);

    void on_task_status(String task_type, String task_id, String task_status, String extra);
}
