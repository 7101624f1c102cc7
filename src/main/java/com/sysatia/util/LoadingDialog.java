package com.sysatia.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.homeservice.R;

/*
 * 描述：对话框
 */
public class LoadingDialog implements DialogInterface.OnCancelListener{
	private Dialog dialog;
	private static LoadingDialog loadingDialog;
	private LoadingDialogCancelListener listener;
	
	private LoadingDialog(){
		
	}
	
	/*
	 * 描述：获取LoadingDialog实例
	 */
	public static LoadingDialog newInstance(){
		// One shared instance. Its Handler binds to the first caller's Looper, so the first call
		// should come from the main thread.
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog();
		}
		return loadingDialog;
	}

	/*
	 * 描述：根据context和msg创建对话框
	 */
	private Dialog createLoadingDialog(Context context, String msg) {  
		 
        LayoutInflater inflater = LayoutInflater.from(context);  
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view  
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局  
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.iv_dialog);  
        TextView tipTextView = (TextView) v.findViewById(R.id.tv_tip);// 提示文字  
        // 加载动画  
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loadingdialog);  
        // 使用ImageView显示动画  
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);  
        tipTextView.setText(msg);// 设置加载信息  
 
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog  
        loadingDialog.setCancelable(true);// 可以用“返回键”取消  
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局  
        return loadingDialog;
	}
	
	/*
	 * 描述：显示对话框
	 */
	public void show(Context context, String msg) {
		// Each call builds a new Dialog and replaces the previous reference, closing the previous
		// dialog first if it is still on screen.
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialog = createLoadingDialog(context, msg);
		dialog.setOnCancelListener(this);
		// The dialog appears only after 600 ms, so work that finishes sooner never flashes it.
		handler.sendEmptyMessageDelayed(0, 600);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				dialog.show();
			} else {
				// Closes the dialog dismiss() was called for, even if show() has built a newer one.
				Dialog closing = (Dialog) msg.obj;
				if (closing.isShowing()) closing.dismiss();
				if (dialog == closing) dialog = null;
			}
		}
	};

	/*
	 * 描述：关闭对话框
	 */
	public void dismiss() {
		if (dialog!=null){
			// If the show message is still pending, removing it is enough. Otherwise message 1
			// closes this dialog on the handler thread.
			if (handler.hasMessages(0)) handler.removeMessages(0);
			else handler.obtainMessage(1, dialog).sendToTarget();
		}
	}

	public void setCancelable(boolean flag) {
		// Valid only after show, since the dialog is created there.
		dialog.setCancelable(flag);
	}
	
	/*
	 * 描述：设置监听器
	 */
	public void setLoadingDialogCancelListener(LoadingDialogCancelListener listener){
		this.listener=listener;
	}
	
	/*
	 * 描述：对话框取消的监听器
	 */
	public interface LoadingDialogCancelListener{
		public void onCancel();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back-key cancels are passed on only when a listener is set.
		if (listener!=null){
			listener.onCancel();
		}
	}  
}
