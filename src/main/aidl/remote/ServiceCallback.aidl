package remote;

interface ServiceCallback {
    void onEvent(String method, String arg);
}
