/*
 * Runs the video-call screen for both sides of a call. On the caller side it starts a call and
 * shows queue, calling and answering progress; on the agent side it waits for an incoming request
 * and lets the user answer it. SDK events reach two callback objects, which mostly post
 * HandlerType messages through the sendMessage overloads; the Handler turns them into view changes
 * on its own thread. The pause and audio-only flags are written in callbacks and read when the
 * banner is drawn. fillViewHolder must run before any message arrives, because the handler uses
 * the view fields it binds.
 */
package com.fenvifen.evcallsdk.holder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvifen.SDK;
import com.fenvifen.bean.Business;
import com.fenvifen.bean.UserInfo;
import com.fenvifen.callback.CallbackServiceTalk;
import com.fenvifen.callback.CallbackTalk;
import com.fenvifen.constant.CodeType;
import com.fenvifen.constant.HandlerType;
import com.fenvifen.constant.NetState;
import com.fenvifen.evcallsdk.MyCore;
import com.fenvifen.evcallsdk.R;
import com.fenvifen.evcallsdk.callback.ActivityCallback;
import com.fenvifen.utils.AvcLog;

public class MainVideoCall extends LayoutHolder {
	final String TAG = "MainVideoCall";
	/**
	 * Command name that both triggers a reply in OnImReceiveMessage and tags that reply.
	 */
	final String CMD_XML = "XFJ_GETMAIL";
	/**
	 * Prefix and suffix that make an embedded value render bold and red once the text goes through
	 * Html.fromHtml.
	 */
	final String HTML_RED_HEAD = "<font color='red'><b>";
	final String HTML_RED_TAIL = "</b></font>";
	private RelativeLayout relLine, relTalking;
	private FrameLayout frameLayoutLineCamera, flConfRemote, flConfLocal;
	private ImageView ivHandfree, ivAgree, ivHandup, ivCamera;
	private TextView tvLine;
	private TextView tvPauseShow;
	private ImageView ivPauseShow;
	private LinearLayout linearLPause;
	private LinearLayout linLayoutBtn;
	private Business business;
	private boolean isServerPause;
	private boolean isAudioOnly;//是否为纯音频(false:为音视频|true:纯音频)
	/**
	 * Size passed to SDK.setVideoView for the local view once the talk starts.
	 */
	private int cameraWidth = 480;
	private int cameraHeight = 640;
	/**
	 * Tracks whether the speaker is on, and so which icon ivHandfree shows; true is the default
	 * that changeDefaultMode restores.
	 */
	private boolean audioModeHandsfree = true;
	/**
	 * True while the default camera is in use; each SDK.onToggleCamera call flips it.
	 */
	private boolean cameraModeFroce = true;
	/**
	 * Created lazily by showDialogExiting and set back to null when dismissed.
	 */
	private Dialog dialog;
	/**
	 * Dispatches the four call buttons by view id; if answering fails, a toast is shown and
	 * nothing else changes.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ivHandfree) {
				changeAudioMode();
			} else if (id == R.id.ivAgree) {
				boolean res = SDK.onAgreeCallRequest();
				if (!res) {
					showToast("接听异常");
				}
			} else if (id == R.id.ivHandup) {
				SDK.onStopCall();
			} else if (id == R.id.ivCamera) {
				changeCameraMode();
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int code = msg.what;
			// msg.what carries an enum ordinal set by sendMessage, so both ends must use the same
			// HandlerType; a value outside the enum throws here.
			HandlerType handleType = HandlerType.values()[code];
			Bundle data = msg.getData();
			AvcLog.printW(TAG, "handle", "handleType:" + handleType + ",data:" + data);
			switch (handleType) {
				// Both toast types read their text from the "str" key that the String overload of
				// sendMessage fills.
				case TOAST_LONG: {
					String str = data.getString("str", "");
					showToastShort(str);
					break;
				}
				case TOAST_SHORT: {
					String str = data.getString("str", "");
					showToastShort(str);
					break;
				}
				case CALL_REQUEST: {
					String userName = data.getString("str");
					serverCallRequest(userName);
					break;
				}
				case INDEX_CONNECTING: {
					indexConnecting();
					break;
				}
				case INDEX_UPDATE: {
					int index = data.getInt("code");
					indexUpdateNum(index);
					break;
				}
				case INDEX_CALLING: {
					String serverName = data.getString("str");
					indexCalling(serverName);
					break;
				}
				case INDEX_ANSWER: {
					String serverName = data.getString("str");
					indexWaitAnswer(serverName);
					break;
				}
				// The hang-up button stays disabled from the agent's acceptance until TALK_ENTER
				// enables it again.
				case SERVER_ENTER:
					ivHandup.setEnabled(false);
					break;
				// Switches from the queue layout to the talking layout and binds local and remote
				// video into their frames, centred; unlike most cases, activityCallback is used
				// here without a null check.
				case TALK_ENTER: {
					SDK.onDropLocalViewByTalking(true);
					SDK.setVideoView(cameraWidth, cameraHeight, flConfLocal, flConfRemote, Gravity.CENTER);
					relLine.setVisibility(View.GONE);
					relTalking.setVisibility(View.VISIBLE);
					ivHandup.setEnabled(true);
					ivAgree.setVisibility(View.GONE);
					activityCallback.onOrientationDirection(true);
					break;
				}
				case TALK_EXCEPTIONE: {
					// A missing "code" key reads as 0; NORMAL and CALL_NULL_TALKBEAN_ produce no
					// toast at all.
					int exCode = data.getInt("code", 0);
					if (exCode != CodeType.NORMAL && CodeType.CALL_NULL_TALKBEAN_ != exCode) {
						String errInfo = "异常:";
						switch (exCode) {
							case CodeType.EX_NO_NETWORK: {
								errInfo += "无网络";
								if (activityCallback != null) {
									activityCallback.onChangeMainLayoutHolder(true);
								}
								break;
							}
							case CodeType.EX_STATE_MCU:
								errInfo += "连接服务器异常";
								if (activityCallback != null) {
									activityCallback.onChangeMainLayoutHolder(true);
								}
								break;
							case CodeType.EX_STATE_LOGIN:
								errInfo += "登录异常";
								if (activityCallback != null) {
									activityCallback.onChangeMainLayoutHolder(true);
								}
								break;
							case CodeType.EX_REPEAT_CALL:
								errInfo += "重复呼叫,上一通未结束";
								if (activityCallback != null) {
									activityCallback.onChangeMainLayoutHolder(true);
								}
								break;
							// The only listed error that shows a toast without sending the user
							// back to the main layout.
							case CodeType.EX_NO_ROOM:
								errInfo += "未获取到房间信息";
								break;
							case CodeType.EX_CALL_REQUEST_ERROR:
								errInfo += "接听超时,通话已结束";
								if (activityCallback != null) {
									activityCallback.onChangeMainLayoutHolder(true);
								}
								break;
							default:
								errInfo += exCode;
								break;
						}
						showToastShort(errInfo);
					}
					break;
				}
				case TALK_EXIT_WAITING:
					// The three queue-exit codes only show a toast. Every other code shows the
					// blocking exit dialog until TALK_EXIT_SUCCESS dismisses it, and the
					// evaluation check runs after every branch.
					int exitCode = data.getInt("code", 0);
					if (exitCode == CodeType.EXIT_NO_SERVER) {
						showToastLong(R.string.str_no_server_online);
					} else if (exitCode == CodeType.EXIT_LINE_CENTER_STOP) {
						showToastLong(R.string.exit_callcenter_stop);
					} else if (exitCode == CodeType.EXIT_LINE_UPDATE_BUSINESS) {
						showToastLong(R.string.exit_line_update_business);
					} else {
						showDialogExiting(true);
						if (exitCode == CodeType.EXIT_CALL_SERVER_OFFLINE) {
							showToastLong(R.string.str_call_server_offline);
						} else if (exitCode == CodeType.EXIT_CALL_SERVER_ONLINE) {
							showToastLong(R.string.str_call_server_online);
						} else if (exitCode == CodeType.EXIT_MEETING_SUCCESS || exitCode == CodeType.EXIT_CALL_SERVER_NOMAL) {
							showToastLong(R.string.str_call_stop);
						}
					}
					showEvaluation(exitCode);
					break;
				// An agent stays on this holder and goes back to waiting for the next call; a
				// caller returns to the main layout.
				case TALK_EXIT_SUCCESS:
					showDialogExiting(false);
					if (core.isServer()) {
						showServerWaitingUi();
					} else {
						//C/S正常退出
						if (activityCallback != null) {
							activityCallback.onChangeMainLayoutHolder(true);
						}
					}
					break;
				// Both events redraw the same banner from the two flags the callbacks set before
				// posting.
				case TALK_PAUSE_REVER:
				case TALK_AUDIO_VIDEO: {
					changePaseOrAudioUi();
					break;
				}
				default:
					break;
			}
		}

		private void showToastShort(String str) {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}

		private void showToastLong(int resId) {
			Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Caller-side events. Most are forwarded to the handler; a lineup error or an agent refusal is
	 * handled directly, and a refusal also stops the call from the callback's own thread.
	 */
	private CallbackTalk callback = new CallbackTalk() {
		/** 通话出现异常 */
		@Override
		public void OnException(int errCode, boolean isMcuCode) {
			sendMessage(HandlerType.TALK_EXCEPTIONE, errCode);
		}

		/** 开始连接 */
		@Override
		public void OnConnecting() {
			sendMessage(HandlerType.INDEX_CONNECTING);
		}

		/** 在线排队 */
		@Override
		public void OnIndex(int currentIndex) {
			sendMessage(HandlerType.INDEX_UPDATE, currentIndex);
		}

		/** 排队,座席信息 */
		@Override
		public void OnLineup(String serviceUserID, String serviceUserName, String serviceNodeID, boolean errLineup) {
			// On a lineup error the agent ID is appended to the error text; otherwise only the
			// agent name is passed on, for display.
			if (errLineup) {
				String errLineupInfo = context.getResources().getString(R.string.error_server_lineup);
				errLineupInfo += serviceUserID;
				showToast(errLineupInfo);
			} else {
				sendMessage(HandlerType.INDEX_CALLING, serviceUserName);
			}
		}

		/** 业务选择结果,座席信息 */
		@Override
		public void OnLineupResponse(String serviceUserID, String serviceUserName, String serviceIcon) {
			sendMessage(HandlerType.INDEX_ANSWER, serviceUserName);
		}

		@Override
		public void OnServerAnswer(String serviceUserID, boolean serverAgree, int errCode) {
			// The hang-up error code is checked first; only when it is absent does serverAgree
			// decide between SERVER_ENTER and a refusal toast followed by stopping the call.
			if (errCode == CodeType.CALL_ERROR_SERVER_HANGUP) {
				String errServerAnswer = context.getResources().getString(R.string.error_server_answer);
				errServerAnswer += serviceUserID;
				showToast(errServerAnswer);
			} else {
				if (serverAgree) {
					sendMessage(HandlerType.SERVER_ENTER);
				} else {
					String errServerAnswer = context.getResources().getString(R.string.server_huaup);
					showToast(errServerAnswer);
					SDK.onStopCall();
				}
			}
		}

		/** 进入通话 */
		@Override
		public void OnP2P() {
			sendMessage(HandlerType.TALK_ENTER);
		}

		/** 有新业务列表 */
		@Override
		public void OnBusinessListener(Boolean isOffline) {

		}

		/** 退出通话 */
		@Override
		public void OnExitWaiting(int result) {
			sendMessage(HandlerType.TALK_EXIT_WAITING, result);
		}

		/** 退出排队 */
		@Override
		public void OnExitSuccess() {
			sendMessage(HandlerType.TALK_EXIT_SUCCESS);
		}

		/** 服务暂停/恢复 */
		@Override
		public void OnPauseOrRever(boolean isPause) {
			// Stored before posting so the handler reads the new value when it redraws the banner.
			isServerPause = isPause;
			sendMessage(HandlerType.TALK_PAUSE_REVER);
		}

		/** 纯音频模式,或恢复视频模式 */
		@Override
		public void OnAudioOrVideo(boolean isAudio) {
			isAudioOnly = isAudio;
			sendMessage(HandlerType.TALK_AUDIO_VIDEO);
		}

        @Override
        public void OnGetSignFile(String path) {

        }

        @Override
        public void OnShowSign(String tag) {

        }

        @Override
        public void OnCloseSign() {

        }

        @Override
        public void OnImReceiveMessage(String cmdType, String data) {
            System.out.println("[onUserData] OnImReceiveMessage:" + cmdType);
            // A null or different command is only logged; XFJ_GETMAIL is answered with the same
            // command and the XML string from core.
            if (cmdType != null && cmdType.equals(CMD_XML)) {
                String str = core.getXmlStr();
                SDK.onSendMessageByTalk(CMD_XML, str);
            }
        }
    };
	/**
	 * Agent-side events, registered in initData only when core reports server mode; they reuse the
	 * caller's message types, plus CALL_REQUEST.
	 */
	private CallbackServiceTalk callbackService = new CallbackServiceTalk() {
		@Override
		public void OnP2P() {
			sendMessage(HandlerType.TALK_ENTER);
		}

		@Override
		public void OnHangup() {
			showToast(context.getResources().getString(R.string.p2p_huaup));
		}

		@Override
		public void OnExitWaiting(int result) {
			sendMessage(HandlerType.TALK_EXIT_WAITING, result);
		}

		@Override
		public void OnExitSuccess() {
			sendMessage(HandlerType.TALK_EXIT_SUCCESS);
		}

		@Override
		public void OnException(int errCode, boolean isMcuCode) {
			sendMessage(HandlerType.TALK_EXCEPTIONE, errCode);
		}

		@Override
		public void OnCallRequest(UserInfo userInfo) {
			// Only the caller's user name is forwarded, for the incoming-call text.
			sendMessage(HandlerType.CALL_REQUEST, userInfo.getUserName());
		}
	};

	public MainVideoCall(Context context, MyCore core, ActivityCallback activityCallback) {
		super(context, core, activityCallback);
	}

	@Override
	public void fillViewHolder(ViewGroup viewGroup) {
		// Inflates the layout to fill the given group, binds the views, then starts the call flow;
		// initData depends on the views already being bound.
		mainViewGroup = viewGroup;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewHolder = layoutInflaterHolder.inflate(R.layout.main_video_call, null);
		mainViewGroup.addView(viewHolder, params);
		initView();
		initData();
	}

	private void initView() {
		relLine = (RelativeLayout) viewHolder.findViewById(R.id.relLine);
		relTalking = (RelativeLayout) viewHolder.findViewById(R.id.relTalking);
		frameLayoutLineCamera = (FrameLayout) viewHolder.findViewById(R.id.frameLayoutLineCamera);
		ivHandfree = (ImageView) viewHolder.findViewById(R.id.ivHandfree);
		ivAgree = (ImageView) viewHolder.findViewById(R.id.ivAgree);
		ivHandup = (ImageView) viewHolder.findViewById(R.id.ivHandup);
		ivCamera = (ImageView) viewHolder.findViewById(R.id.ivCamera);
		tvLine = (TextView) viewHolder.findViewById(R.id.tvLine);
		flConfRemote = (FrameLayout) viewHolder.findViewById(R.id.flConfRemote);
		flConfLocal = (FrameLayout) viewHolder.findViewById(R.id.flConfLocal);
		tvPauseShow = (TextView) viewHolder.findViewById(R.id.tvPauseShow);
		ivPauseShow = (ImageView) viewHolder.findViewById(R.id.ivPauseShow);
		linearLPause = (LinearLayout) viewHolder.findViewById(R.id.linearLPause);
		linLayoutBtn = (LinearLayout) viewHolder.findViewById(R.id.linLayoutBtn);
	}

	private void initData() {
		business = core.getCallBusiness();
		// An agent registers the service callback and waits. A caller clears it, starts the call
		// with the chosen business and previews the local camera at 1280x720 in the queue frame,
		// with no remote container and a gravity of -1.
		if (core.isServer()) {
			SDK.setCallbackServiceTalk(callbackService);
			showServerWaitingUi();
		} else {
			SDK.setCallbackServiceTalk(null);
			SDK.onStartCall(business, callback);
			SDK.setVideoView(1280, 720, frameLayoutLineCamera, null, -1);
		}
		// Listeners are attached in both modes; on the agent side, showServerWaitingUi hides the
		// buttons until a call request shows them.
		ivHandfree.setOnClickListener(clickListener);
		ivHandup.setOnClickListener(clickListener);
		ivCamera.setOnClickListener(clickListener);
		ivAgree.setOnClickListener(clickListener);
	}

	/** 座席显示界面 */
	private void showServerWaitingUi() {
		// Puts the agent back in the queue layout with the buttons hidden, then resets the name
		// text and audio and camera defaults through serverWaiting.
		activityCallback.onOrientationDirection(false);
		relLine.setVisibility(View.VISIBLE);
		relTalking.setVisibility(View.GONE);
		linLayoutBtn.setVisibility(View.GONE);
		serverWaiting();
	}

	/**
	 * The toggles only flip state, so each one is called only when its flag differs from the
	 * default; calling both unconditionally would undo a correct setting.
	 */
	private void changeDefaultMode() {
		if (!audioModeHandsfree)//免提已关闭，恢复免提
			changeAudioMode();
		if (!cameraModeFroce)//摄像头已切换，恢复默认摄像头
			changeCameraMode();
	}

	/**
	 * The icon follows the flag: normal when the speaker is off, press when it is on.
	 */
	private void changeAudioMode() {
		if (audioModeHandsfree) {
			audioModeHandsfree = false;
			ivHandfree.setBackgroundResource(R.drawable.img_handfree_normal);
			setSpeakerOff();
		} else {
			audioModeHandsfree = true;
			ivHandfree.setBackgroundResource(R.drawable.img_handfree_press);
			setSpeakerOn();
		}
	}

	/**
	 * The camera is toggled in both branches; the flag only records whether an odd number of
	 * toggles has taken place.
	 */
	private void changeCameraMode() {
		if (cameraModeFroce) {
			cameraModeFroce = false;
			ivCamera.setBackgroundResource(R.drawable.img_camera_normal);
		} else {
			cameraModeFroce = true;
			ivCamera.setBackgroundResource(R.drawable.img_camera_press);
		}
		SDK.onToggleCamera();
	}

	private void indexConnecting() {
		// Without a business there is no name to show, so the text is left unchanged.
		if (business == null) {
			return;
		}
		String fString = "你呼叫的业务:%s，正在连接...";
		String fStr = String.format(fString, business.getName());
		Spanned spanned = Html.fromHtml(fStr);
		tvLine.setText(spanned);
	}

	private void indexUpdateNum(int currentIndex) {
		if (business == null) {
			return;
		}
		// For index 3 this yields "<font color='red'><b>3</b></font>", which shows a bold red 3 in
		// the queue text.
		String textStr = HTML_RED_HEAD + currentIndex + HTML_RED_TAIL;
		String fString = "你呼叫的业务:%s，当前排在第%s位  请等待...";
		String fStr = String.format(fString, business.getName(), textStr);
		Spanned spanned = Html.fromHtml(fStr);
		tvLine.setText(spanned);
	}

	private void indexCalling(String serviceUserName) {
		if (business == null) {
			return;
		}
		serviceUserName = HTML_RED_HEAD + serviceUserName + HTML_RED_TAIL;
		String fString = "你呼叫的业务:%s，正在呼叫%s坐席";
		String fStr = String.format(fString, business.getName(), serviceUserName);
		Spanned spanned = Html.fromHtml(fStr);
		tvLine.setText(spanned);
	}

	private void indexWaitAnswer(String serviceUserName) {
		if (business == null) {
			return;
		}
		serviceUserName = HTML_RED_HEAD + serviceUserName + HTML_RED_TAIL;
		String fString = "你呼叫的业务:%s，正在等待%s接听";
		String fStr = String.format(fString, business.getName(), serviceUserName);
		Spanned spanned = Html.fromHtml(fStr);
		tvLine.setText(spanned);
	}

	/**
	 * Does nothing before initView has bound tvLine; otherwise it shows the login name and
	 * restores speaker and camera defaults.
	 */
	public void serverWaiting() {
		if (tvLine != null) {
			String fString = "账号昵称(%s)";
			String fStr = String.format(fString, core.getLoginUserName());
			Spanned spanned = Html.fromHtml(fStr);
			tvLine.setText(spanned);
			changeDefaultMode();
		}
	}

	/**
	 * Reveals the button row and the answer icon, then shows the caller's name in red.
	 */
	private void serverCallRequest(String userName) {
		linLayoutBtn.setVisibility(View.VISIBLE);
		ivAgree.setVisibility(View.VISIBLE);
		userName = HTML_RED_HEAD + userName + HTML_RED_TAIL;
		String fString = "您收到来自%s的呼叫";
		String fStr = String.format(fString, userName);
		Spanned spanned = Html.fromHtml(fStr);
		tvLine.setText(spanned);
	}

	/**
	 * The dialog is built once, cannot be cancelled and is centred; hiding it dismisses it and
	 * drops the reference, so the next show builds a new one, and hiding with no dialog does
	 * nothing.
	 */
	private void showDialogExiting(boolean isShow) {
		if (isShow) {
			if (dialog == null) {
				dialog = new Dialog(context, R.style.dialog);
				dialog.setContentView(R.layout.dialog_loading);
				dialog.setCancelable(false);
				dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			}
			dialog.show();
		} else {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	/**
	 * 显示评价界面<br>
	 *
	 * @param exitCode 退出码，-14、-15 时显示评价
	 */
	private void showEvaluation(int exitCode) {
		// Only EXIT_CALL_SERVER_NOMAL and EXIT_CALL ask the activity for the evaluation screen,
		// and nothing happens if there is no activity callback.
		if (activityCallback != null) {
			switch (exitCode) {
				case CodeType.EXIT_CALL_SERVER_NOMAL:
				case CodeType.EXIT_CALL: {//显示P2P评价
					activityCallback.onShowEvaluation();
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Pause takes precedence: with both flags true, the pause text and icon are shown. The banner
	 * is hidden only when both flags are false.
	 */
	private void changePaseOrAudioUi() {
		if (isServerPause) {
			tvPauseShow.setText(R.string.service_pause);
			ivPauseShow.setVisibility(View.VISIBLE);
			linearLPause.setVisibility(View.VISIBLE);
		} else if (isAudioOnly) {
			tvPauseShow.setText(R.string.model_audio);
			ivPauseShow.setVisibility(View.GONE);
			linearLPause.setVisibility(View.VISIBLE);
		} else {
			linearLPause.setVisibility(View.GONE);
		}
	}

	/**
	 * Encodes the type as the enum ordinal and the value under "code", which the handler reads
	 * back with getInt; all three overloads lock the handler object while posting.
	 */
	private void sendMessage(HandlerType typeCode, int code) {
		synchronized (handle) {
			Message msg = Message.obtain();
			msg.what = typeCode.ordinal();
			Bundle bundle = new Bundle();
			bundle.putInt("code", code);
			msg.setData(bundle);
			handle.sendMessage(msg);
		}
	}

	private void sendMessage(HandlerType typeCode, String str) {
		synchronized (handle) {
			Message msg = Message.obtain();
			msg.what = typeCode.ordinal();
			Bundle bundle = new Bundle();
			bundle.putString("str", str);
			msg.setData(bundle);
			handle.sendMessage(msg);
		}
	}

	/**
	 * Posts a message with no data, for cases that read nothing from the bundle.
	 */
	private void sendMessage(HandlerType typeCode) {
		synchronized (handle) {
			handle.sendEmptyMessage(typeCode.ordinal());
		}
	}

	/**
	 * Routes through the handler so the toast is made on the handler's thread, whichever thread
	 * calls this.
	 */
	private void showToast(String message) {
		sendMessage(HandlerType.TOAST_SHORT, message);
	}

	@Override
	public void updataViewHolder(Message msg) {

	}

	@Override
	public void updateNetState(NetState netState) {

	}

	@Override
	public void removeViewHolder() {
		// Defaults are restored first, while the views still exist, and only then is the service
		// callback cleared, core released and the views removed.
		changeDefaultMode();
		SDK.setCallbackServiceTalk(null);
		core = null;
		mainViewGroup.removeAllViews();
	}

	/**
	 * Looked up on every call instead of being cached.
	 */
	private AudioManager getAudioManager() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setSpeakerOn() {
		AudioManager audioManager = getAudioManager();
		// Speaker output uses the normal audio mode.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		AvcLog.printD(TAG, "setSpeakerOn", "");
	}

	public void setSpeakerOff() {
		AudioManager audioManager = getAudioManager();
		// Tries the in-call mode first; if getMode shows that it was not applied, falls back to
		// the communication mode before turning the speaker off.
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		int audioMode = audioManager.getMode();
		if (audioMode != AudioManager.MODE_IN_CALL) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
		audioManager.getMode();
		audioManager.setSpeakerphoneOn(false);
		AvcLog.printD(TAG, "setSpeakerOff", "");
	}
}
