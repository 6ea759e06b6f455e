// Stand-in for the OAID library's callback (outside code, not served).
package com.valvavia.analytics.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
