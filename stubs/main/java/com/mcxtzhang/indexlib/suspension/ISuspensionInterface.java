// Stand-in for mcxtzhang's SuspensionIndexBar library (com.mcxtzhang:indexlib, not on Maven Central):
// a list row that may open a section under a floating header.
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {
    boolean isShowSuspension();

    String getSuspensionTag();
}
