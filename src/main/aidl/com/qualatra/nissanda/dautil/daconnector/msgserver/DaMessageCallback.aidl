package com.qualatra.nissanda.dautil.daconnector.msgserver;

// DaService's calls to its bound client.
interface DaMessageCallback {
    void receiveMessage(int messageId, in byte[] payload);
    void onCarConnect(boolean isConnect);
    void stopService();
}
