package remote;

interface RemoteCallback {
    void onResult(int code, String data);
}
