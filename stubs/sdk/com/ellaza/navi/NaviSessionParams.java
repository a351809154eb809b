// Stand-in for the vendor navigation engine's session parameters (the callers set none).
package com.ellaza.navi;

public class NaviSessionParams {
}
