package com.brareno.robotpen;

import cn.robotpen.pen.adapter.OnPenConnectListener;

/**
 * 设备连接监听接口
 */
interface PenConnectListener extends OnPenConnectListener<Byte> {
}
