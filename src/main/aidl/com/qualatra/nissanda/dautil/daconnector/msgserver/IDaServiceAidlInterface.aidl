package com.qualatra.nissanda.dautil.daconnector.msgserver;

import com.qualatra.nissanda.dautil.daconnector.model.DaInfo;
import com.qualatra.nissanda.dautil.daconnector.msgserver.DaMessageCallback;

// What DaConnector asks of DaService through its binder.
interface IDaServiceAidlInterface {
    void sendSerMsg(int commandId, in byte[] payload);
    void setCallback(DaMessageCallback callback);
    void startLocating();
    void appChange(String name);
    DaInfo getDaInfo();
}
