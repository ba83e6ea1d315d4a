// Stand-in for the Shuzilm device-id service's answer listener.
package cn.shuzilm.core;

public interface Listener {
    void handler(String id);
}
