/*
 * Holds a set of temporary credentials (secret id, secret key, session token) together with the
 * bucket, region and domain they apply to, plus expiry and server time values. isValid reports
 * whether the credentials are complete, and print writes them to the log.
 */
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

public class CosTokenBean {
    public String  bucket        = null;
    public String  region        = null;
    public String  domain        = null;
    public String  tmpSecretId   = null;
    public String  tmpSecretKey  = null;
    public String  sessionToken  = null;
    public String  expiration    = null;
    /**
     * These three times stay -1 until assigned, so -1 marks a value that was never set.
     */
    public long    startTime     = -1;
    public long    expiredTime   = -1;
    public long    serverTime    = -1;
    public int     vendor        = 0;
    public long    serverClientTimeGap = 0;

    /**
     * Valid only when all six string fields are non-empty; expiration, the times and vendor are
     * not checked here.
     */
    public boolean isValid() {
        return !(  Utils.isEmpty(bucket) || Utils.isEmpty(region) || Utils.isEmpty(domain)
                || Utils.isEmpty(tmpSecretId) || Utils.isEmpty(tmpSecretKey) || Utils.isEmpty(sessionToken));
    }

    public void print() {
        // Nothing is formatted or logged unless logging is enabled.
        if(ELog.isEnable) {
            // secret key and session token are masked so they never reach the log
            ELog.info("[attach]CosTokenBean\nbucket:[%s]\nregion:[%s]\ndomain:[%s]\ntmpSecretId:[%s]\ntmpSecretKey:[%s]\nsessionToken:[%s]\nexpiration:[%s]\nstartTime:[%d]\nexpiredTime:[%d]\nserverTime:[%d]\nvendor:[%d]", bucket, region, domain, tmpSecretId, "***", "***", expiration, startTime, expiredTime, serverTime, vendor);
        }
    }
}
