/* Stand-in for the Skeleton library's ViewSkeletonScreen: the app only declares a field of this type and never builds or shows one, so it has no members. */
package com.ethanhua.skeleton;

public class ViewSkeletonScreen {
}
