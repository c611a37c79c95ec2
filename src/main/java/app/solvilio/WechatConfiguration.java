/*
 * Immutable pair of a mobile app id and a mini-program original id, with equality, hashing and a
 * readable string all built from both fields.
 */
package app.solvilio;

import kotlin.jvm.internal.Intrinsics;

public final class WechatConfiguration {
    public final String mobileAppId;
    public final String miniProgramOriginalId;

    public WechatConfiguration(String mobileAppId, String miniProgramOriginalId) {
        this.mobileAppId = mobileAppId;
        this.miniProgramOriginalId = miniProgramOriginalId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WechatConfiguration)) {
            return false;
        }
        WechatConfiguration wechatConfiguration = (WechatConfiguration) obj;
        if (!Intrinsics.areEqual(this.mobileAppId, wechatConfiguration.mobileAppId)) {
            return false;
        }
        if (Intrinsics.areEqual(this.miniProgramOriginalId, wechatConfiguration.miniProgramOriginalId)) {
            return true;
        }
        return false;
    }

    /**
     * Combines the hashes as 31 * mobileAppId + miniProgramOriginalId, so for ("a", "b") it gives
     * 31 * 97 + 98 = 3105, and pairs equal under equals hash alike.
     */
    public final int hashCode() {
        return this.miniProgramOriginalId.hashCode() + (this.mobileAppId.hashCode() * 31);
    }

    public final String toString() {
        return "WechatConfiguration(mobileAppId=" + this.mobileAppId + ", miniProgramOriginalId=" + this.miniProgramOriginalId + ")";
    }
}
