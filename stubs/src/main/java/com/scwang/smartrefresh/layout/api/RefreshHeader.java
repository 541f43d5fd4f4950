// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves in
// this API: marks the View shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares nothing, unlike SmartRefreshLayout's, so a header hears no pull progress.
 */
public interface RefreshHeader {
}
