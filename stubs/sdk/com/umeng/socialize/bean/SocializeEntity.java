// Stand-in for the Umeng social SDK's share entity (passed to platform click listeners; holds nothing here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
