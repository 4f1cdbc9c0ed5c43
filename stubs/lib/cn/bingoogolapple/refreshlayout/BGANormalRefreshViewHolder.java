// A stand-in, written for this project, for bga-refreshlayout 1.1.7 (see BGARefreshLayout): what the
// refresh frame shows, and whether it loads more at the end of its content.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public class BGANormalRefreshViewHolder {

    final boolean loadingMoreEnabled;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        this.loadingMoreEnabled = isLoadingMoreEnabled;
    }
}
