package com.priralio.system.control.listener;

/**
 * <p> 用途:文件下载过程进度监听器.<br>
 */

public class DownloadCallback {

	/**
	 * 下载过程监听器
	 */
	public interface DownloadListener {
		/**
		 * 下载完成回调函数
		 * @param path 文件路径
		 */
		void onSuccess(String path);

		/**
		 * 下载失败回调函数
		 * @param errorMsg 错误描述
		 */
		void onFailed(String errorMsg);

		/**
		 * 下载中回调函数
		 * @param totalSize 文件总大小
		 * @param downloadSize 当前已下载总量
		 */
		void onLoading(long totalSize, long downloadSize);
	}

	/**
	 *  下载过程监听器实现类.<br>
	 *  如果只需要使用其中某一个回调，则只需要继承此类，再Override相关方法即可.<br>
	 */
	public static class DownloadListenerImp implements DownloadListener {
		
		/**
		 * Every callback does nothing by default.
		 */
		@Override
		public void onSuccess(String path) {
			
		}

		@Override
		public void onFailed(String errorMsg) {
			
		}

		/**
		 * Progress is downloadSize over totalSize, e.g. 512 of 2048 is 25%.
		 */
		@Override
		public void onLoading(long totalSize, long downloadSize) {
			
		}
		
	}
}
