// Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter): the plain
// filter, which leaves the picture as it is.
package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Empty; GPUImage's filter holds GL shader code.
 */
public class GPUImageFilter {
}
