// Replacement for LikeButton (not served here): a tap toggles liked and tells the listener;
// the two states show a different word and colour.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LikeButton extends TextView {
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setGravity(Gravity.CENTER);
        setPadding(24, 16, 24, 16);
        setTextColor(Color.WHITE);
        setLiked(false);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setText(liked ? "Liked" : "Like");
        setBackgroundColor(liked ? 0xFFE53935 : 0xFF616161);
    }

    @Override
    public boolean performClick() {
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) onLikeListener.liked(this);
            else onLikeListener.unLiked(this);
        }
        return super.performClick();
    }
}
