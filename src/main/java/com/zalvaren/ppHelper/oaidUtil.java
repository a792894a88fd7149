/*
 * Creates a MiitHelper whose callback stores the raw OAID and its MD5 hex (empty if the OAID is
 * empty) in globalData once the IDs are delivered; the helper stays referenced in the static
 * oaidClz.
 */
package com.zalvaren.ppHelper;

public class oaidUtil {

    public static MiitHelper oaidClz = null;
    public static void initOaid(){
         oaidClz = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String true_oaid, String oaid2, String vaid) {
                globalData.true_oaid = true_oaid;
                globalData.md5_oaid = helperFunc.md5calc(true_oaid);

                helperFunc.GameLog("true_oaid=" + true_oaid + ", md5_oaid=" + globalData.md5_oaid);
            }
        });

    }
}
