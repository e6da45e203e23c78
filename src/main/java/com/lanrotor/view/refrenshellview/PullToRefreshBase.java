/*
 * A vertical layout stacking a header, a wrapper around the subclass-made content view, and a
 * footer. onMeasure sets negative top and bottom padding equal to the header and footer heights,
 * so at scrollY 0 only the content shows. Once the subclass reports its content at the top or
 * bottom, onInterceptTouchEvent takes the drag, and onTouchEvent turns finger travel into scrollY
 * at one part in 2.5: negative shows the header, positive the footer. Each side keeps a State that
 * LoadingLayout displays; release starts refreshing or loading, and SmoothScrollRunnable animates
 * scrollY back.
 */
package com.lanrotor.view.refrenshellview;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.view.refrenshellview.ILoadingLayout.State;

/**
 * 下拉刷新 / 上拉加载的容器：上方是刷新头，中间是可刷新的控件（由子类创建），下方是加载尾。
 * 头和尾用负的上下内边距藏在可见区域之外，拖动时整体滚动把它们露出来。
 * 内容在顶部时下拉超过刷新头高度再松手，回调 onPullDownToRefresh；
 * 允许上拉加载时，内容在底部上拉超过加载尾高度再松手，回调 onPullUpToRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新回调
	 */
	public interface OnRefreshListener<V extends View> {
		// 下拉刷新
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		// 上拉加载更多
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	// 阻尼：手指移动距离与头/尾露出距离之比
	private static final float OFFSET_RADIO = 2.5f;
	// 回弹动画时长（毫秒）
	private static final int SCROLL_DURATION = 150;

	private OnRefreshListener<T> refreshListener;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private FrameLayout refreshableViewWrapper;
	private T refreshableView;

	private int headerHeight;
	private int footerHeight;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;

	/**
	 * Each side goes from NONE or RESET to PULL_TO_REFRESH while dragged short of its threshold,
	 * to RELEASE_TO_REFRESH beyond it, and stays REFRESHING from release until its complete method
	 * is called.
	 */
	private State pullDownState = State.NONE;
	private State pullUpState = State.NONE;

	private int touchSlop;
	/**
	 * The y of the last handled event, shared by both touch handlers so that a drag carries on
	 * from where interception began.
	 */
	private float lastMotionY = -1;
	/**
	 * Set once this view claims the current gesture, so later moves are intercepted without
	 * re-checking; cleared on up, cancel and each new down.
	 */
	private boolean isHandledTouchEvent = false;
	private SmoothScrollRunnable smoothScrollRunnable;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		// The subclass's createRefreshableView runs inside this constructor, before that
		// subclass's own constructor body and field initialisers.
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		addView(headerLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 内容区占满本控件（头和尾的高度被负内边距抵消）
		addView(refreshableViewWrapper, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 创建可刷新的控件
	 */
	protected abstract T createRefreshableView(Context context,
			AttributeSet attrs);

	/**
	 * 内容是否已在顶部（可以下拉）
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 内容是否已在底部（可以上拉）
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 是否允许上拉加载（拖出加载尾）
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * 是否允许滑到底部时自动加载（子类在内容末尾显示加载尾）
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	/**
	 * 设置刷新头上显示的最后更新时间，空文本时不显示
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		headerLayout.setLastUpdatedLabel(label);
	}

	/**
	 * 下拉刷新结束，刷新头收回
	 */
	public void onPullDownRefreshComplete() {
		// Does nothing unless a refresh is running, so a repeated call has no effect.
		if (isPullRefreshing()) {
			pullDownState = State.RESET;
			headerLayout.setState(State.RESET);
			resetHeaderLayout();
		}
	}

	/**
	 * 上拉加载结束，加载尾恢复
	 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			pullUpState = State.RESET;
			// Goes through getFooterLoadingLayout, so a footer that a subclass swapped in for
			// scroll loading is the one reset.
			getFooterLoadingLayout().setState(State.RESET);
			resetFooterLayout();
		}
	}

	protected boolean isPullRefreshing() {
		return pullDownState == State.REFRESHING;
	}

	protected boolean isPullLoading() {
		return pullUpState == State.REFRESHING;
	}

	/**
	 * 显示加载状态的尾部；子类在滑动加载时可换成内容末尾的那个
	 */
	protected LoadingLayout getFooterLoadingLayout() {
		return footerLayout;
	}

	/**
	 * 开始下拉刷新并回调
	 */
	protected void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		pullDownState = State.REFRESHING;
		headerLayout.setState(State.REFRESHING);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 开始上拉加载并回调
	 */
	protected void startLoading() {
		// Loading is refused while a pull-down refresh is running.
		if (isPullLoading() || isPullRefreshing()) {
			return;
		}
		pullUpState = State.REFRESHING;
		getFooterLoadingLayout().setState(State.REFRESHING);
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	// 拖出加载尾的上拉只在不用滑动加载时使用
	private boolean canPullUp() {
		return pullLoadEnabled && !scrollLoadEnabled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 先量出头和尾的高度，用负内边距把它们藏到可见区域之外
		measureChild(headerLayout, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		measureChild(footerLayout, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		headerHeight = headerLayout.getMeasuredHeight();
		footerHeight = footerLayout.getMeasuredHeight();
		// Example: a 60px header and a 50px footer give top padding -60 and bottom -50, hiding
		// both at scrollY 0; the padding is only set when it differs, since setPadding requests
		// another layout.
		if (getPaddingTop() != -headerHeight || getPaddingBottom() != -footerHeight) {
			setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(),
					-footerHeight);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Up and cancel end any claim and are not intercepted.
		if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			isHandledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && isHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getY();
			isHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - lastMotionY;
			// Once the header or footer is partly shown, any move is judged without waiting for
			// the touch slop, and lastMotionY only advances when a move is judged.
			if (Math.abs(deltaY) > touchSlop || getScrollY() != 0) {
				lastMotionY = event.getY();
				if (isReadyForPullDown() && (getScrollY() < 0 || deltaY > 0)) {
					// 在顶部向下拉，或刷新头已露出
					isHandledTouchEvent = true;
				} else if (canPullUp() && isReadyForPullUp()
						&& (getScrollY() > 0 || deltaY < 0)) {
					// 在底部向上拉，或加载尾已露出
					isHandledTouchEvent = true;
				}
			}
			break;
		default:
			break;
		}
		return isHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getY();
			isHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - lastMotionY;
			lastMotionY = event.getY();
			// Negative scrollY means the header is showing; at scroll 0, a downward move starts a
			// header pull only if the content is at its top. Example: a 25px finger move pulls 25
			// / 2.5 = 10px.
			if (getScrollY() < 0 || (getScrollY() == 0 && deltaY > 0 && isReadyForPullDown())) {
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				// Example: deltaY 7 gives 2.8, which pullHeaderLayout scrolls as 2; 7 % 2.5 = 2 is
				// taken off lastMotionY, so those 2px of finger travel count again on the next
				// move.
				lastMotionY -= deltaY % OFFSET_RADIO;
				handled = true;
			} else if (canPullUp()
					&& (getScrollY() > 0 || (getScrollY() == 0 && deltaY < 0 && isReadyForPullUp()))) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
				lastMotionY -= deltaY % OFFSET_RADIO;
				handled = true;
			} else {
				// A move that neither side can use is left unhandled and clears the claim flag.
				isHandledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isHandledTouchEvent = false;
			// On release the header starts a refresh only if the pull went past its height;
			// resetHeaderLayout then either parks it open or scrolls back to 0.
			if (getScrollY() < 0) {
				if (pullDownState == State.RELEASE_TO_REFRESH) {
					startRefreshing();
					handled = true;
				}
				resetHeaderLayout();
			} else if (getScrollY() > 0) {
				if (pullUpState == State.RELEASE_TO_REFRESH) {
					startLoading();
					handled = true;
				}
				resetFooterLayout();
			}
			break;
		default:
			break;
		}
		return handled;
	}

	// 拖动刷新头，delta > 0 为向下
	private void pullHeaderLayout(float delta) {
		stopSmoothScroll();
		int oldScrollY = getScrollY();
		// An upward move that would carry scrollY past 0 stops exactly at 0 rather than exposing
		// the footer: scrollY -10 with delta -12 gives -10 + 12 = 2 >= 0.
		if (delta < 0 && oldScrollY - delta >= 0) {
			// 推回到顶
			scrollTo(0, 0);
			if (!isPullRefreshing()) {
				pullDownState = State.RESET;
				headerLayout.setState(State.RESET);
			}
			return;
		}
		// A positive delta (finger down) makes scrollY more negative; the int cast drops the
		// fraction.
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		if (headerHeight > 0) {
			headerLayout.onPull(scrollY / (float) headerHeight);
		}
		if (!isPullRefreshing()) {
			// The threshold is the header height: with a 60px header, scrollY -61 reads
			// RELEASE_TO_REFRESH and -60 still reads PULL_TO_REFRESH; during a refresh the state
			// stays REFRESHING.
			pullDownState = scrollY > headerHeight ? State.RELEASE_TO_REFRESH
					: State.PULL_TO_REFRESH;
			headerLayout.setState(pullDownState);
		}
	}

	// 拖动加载尾，delta < 0 为向上
	private void pullFooterLayout(float delta) {
		stopSmoothScroll();
		int oldScrollY = getScrollY();
		if (delta > 0 && oldScrollY - delta <= 0) {
			scrollTo(0, 0);
			if (!isPullLoading()) {
				pullUpState = State.RESET;
				footerLayout.setState(State.RESET);
			}
			return;
		}
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		if (footerHeight > 0) {
			footerLayout.onPull(scrollY / (float) footerHeight);
		}
		if (!isPullLoading()) {
			pullUpState = scrollY > footerHeight ? State.RELEASE_TO_REFRESH
					: State.PULL_TO_REFRESH;
			footerLayout.setState(pullUpState);
		}
	}

	// 刷新中停在刷新头高度，否则收回
	private void resetHeaderLayout() {
		// Positive scrollY belongs to the footer, so this method leaves it alone.
		if (getScrollY() > 0) {
			return;
		}
		if (isPullRefreshing()) {
			smoothScrollTo(-headerHeight);
		} else {
			if (pullDownState != State.RESET) {
				pullDownState = State.RESET;
				headerLayout.setState(State.RESET);
			}
			smoothScrollTo(0);
		}
	}

	private void resetFooterLayout() {
		if (getScrollY() < 0) {
			return;
		}
		// The footer is parked open only when it is the one showing loading; with scroll loading
		// on, the loading footer sits in the list, so this one scrolls back to 0.
		if (isPullLoading() && getFooterLoadingLayout() == footerLayout) {
			smoothScrollTo(footerHeight);
		} else {
			// The isPullLoading check keeps a running load's state while this footer retracts.
			if (pullUpState != State.RESET && !isPullLoading()) {
				pullUpState = State.RESET;
				footerLayout.setState(State.RESET);
			}
			smoothScrollTo(0);
		}
	}

	private void stopSmoothScroll() {
		if (smoothScrollRunnable != null) {
			smoothScrollRunnable.stop();
			smoothScrollRunnable = null;
		}
	}

	private void smoothScrollTo(int newScrollY) {
		stopSmoothScroll();
		// Any earlier animation is cancelled first, so only the newest one moves scrollY; nothing
		// is posted if already at the target.
		if (getScrollY() != newScrollY) {
			smoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), newScrollY);
			post(smoothScrollRunnable);
		}
	}

	// 回弹动画：每 16 毫秒滚动一步
	private class SmoothScrollRunnable implements Runnable {
		private final Interpolator interpolator = new DecelerateInterpolator();
		private final int fromY;
		private final int toY;
		private long startTime = -1;
		private boolean running = true;

		SmoothScrollRunnable(int fromY, int toY) {
			this.fromY = fromY;
			this.toY = toY;
		}

		@Override
		public void run() {
			if (!running) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			// Timing starts at the first run rather than at posting, so a late first frame does
			// not jump ahead.
			if (startTime == -1) {
				startTime = now;
			}
			float progress = Math.min(1f, (now - startTime) / (float) SCROLL_DURATION);
			// Example: from -60 to 0 at half the duration, DecelerateInterpolator gives 1 - (1 -
			// 0.5)^2 = 0.75, so y = -60 + 45 = -15.
			int y = fromY + Math.round((toY - fromY) * interpolator.getInterpolation(progress));
			scrollTo(0, y);
			if (progress < 1f) {
				postDelayed(this, 16);
			} else {
				// Progress is capped at 1, so the last frame lands exactly on toY.
				running = false;
			}
		}

		void stop() {
			running = false;
			// removeCallbacks drops a queued frame, and the running flag stops a frame that was
			// already dequeued.
			removeCallbacks(this);
		}
	}

	/**
	 * 刷新头 / 加载尾，布局为 pull_to_refresh_header / pull_to_load_footer
	 */
	protected static class LoadingLayout extends FrameLayout implements ILoadingLayout {

		/**
		 * Chooses the layout and ready hint; only the header has arrow and time views, so every
		 * use of them checks for null.
		 */
		private final boolean header;
		private View content;
		private ImageView arrow;
		private ProgressBar progressBar;
		private TextView hint;
		private TextView timeLabel;
		private TextView time;
		private State state = State.NONE;

		protected LoadingLayout(Context context, boolean header) {
			super(context);
			this.header = header;
			if (header) {
				LayoutInflater.from(context).inflate(
						R.layout.pull_to_refresh_header, this, true);
				content = findViewById(R.id.pull_to_refresh_header_content);
				arrow = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
				progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
				hint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
				timeLabel = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
				time = (TextView) findViewById(R.id.pull_to_refresh_header_time);
				setLastUpdatedLabel(null);
			} else {
				LayoutInflater.from(context).inflate(
						R.layout.pull_to_load_footer, this, true);
				content = findViewById(R.id.pull_to_load_footer_content);
				progressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
				hint = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
			}
			// The state starts as NONE, so this RESET call passes setState's equality check and
			// gives the views their first setup.
			setState(State.RESET);
		}

		@Override
		public State getState() {
			return state;
		}

		@Override
		public void setState(State state) {
			// Repeated states return early, so calling this on every move touches views only on a
			// real change.
			if (this.state == state) {
				return;
			}
			this.state = state;
			switch (state) {
			case REFRESHING:
			case LOADING:
				show(arrow, false);
				show(progressBar, true);
				setHint(R.string.pull_to_refresh_header_hint_loading);
				break;
			case RELEASE_TO_REFRESH:
				show(arrow, true);
				show(progressBar, false);
				if (arrow != null) {
					arrow.setRotation(180f);
				}
				setHint(header ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_footer_hint_ready);
				break;
			case NO_MORE_DATA:
				show(arrow, false);
				show(progressBar, false);
				setHint(R.string.pull_to_refresh_no_more_data);
				break;
			default:
				// NONE / RESET / PULL_TO_REFRESH
				show(arrow, true);
				show(progressBar, false);
				// PULL_TO_REFRESH keeps the rotation set by onPull, so the arrow follows the drag
				// instead of snapping back.
				if (arrow != null && state != State.PULL_TO_REFRESH) {
					arrow.setRotation(0f);
				}
				setHint(header ? R.string.pull_to_refresh_header_hint_normal
						: R.string.pull_to_refresh_header_hint_normal2);
				break;
			}
		}

		@Override
		public int getContentSize() {
			return content != null ? content.getHeight() : getHeight();
		}

		// 箭头随拉动距离转向，拉到刷新高度时朝上
		@Override
		public void onPull(float scale) {
			if (arrow != null && state != State.REFRESHING) {
				// Example: pulling 30px of a 60px header gives scale 0.5 and a 90 degree arrow;
				// past the header height it stays at 180.
				arrow.setRotation(Math.min(scale, 1f) * 180f);
			}
		}

		void setLastUpdatedLabel(CharSequence label) {
			// 没有时间时整行不占位
			int visibility = TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE;
			if (timeLabel != null) {
				timeLabel.setVisibility(visibility);
			}
			if (time != null) {
				time.setVisibility(visibility);
				time.setText(label);
			}
		}

		private void setHint(int resId) {
			if (hint != null) {
				hint.setText(resId);
			}
		}

		private static void show(View view, boolean visible) {
			if (view != null) {
				// INVISIBLE keeps the view's space, so swapping between arrow and progress bar
				// does not change the height.
				view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
}
