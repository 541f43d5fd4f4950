// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves in
// this API: marks the View shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares nothing, unlike SmartRefreshLayout's, so a footer hears no pull progress.
 */
public interface RefreshFooter {
}
