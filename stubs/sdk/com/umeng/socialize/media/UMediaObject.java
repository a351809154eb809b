// Stand-in for the Umeng social SDK's base of share media.
package com.umeng.socialize.media;

public abstract class UMediaObject {
}
