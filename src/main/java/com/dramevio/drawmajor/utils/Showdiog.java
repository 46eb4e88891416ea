package com.dramevio.drawmajor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.view.sonview.my.MemberActivity;

/**
 * The app's two-button dialogs. Each closes on either button; the left one calls
 * OnClickListeners.onCancel and the right one determine. The VIP dialogs' right button opens
 * MemberActivity.
 */
public class Showdiog {

    /** First-use guide for members: 查看教程 (onCancel) or 我知道了 (determine). */
    public void showuse(Context context, OnClickListeners listeners) {
        show(context, "使用指南",
                "1. 在以字成画中输入描述、选择风格，即可生成画作；\n2. 在以图画图中上传图片，AI将参照图片作画；\n3. 作品可在「我的」中查看和保存。",
                "查看教程", "我知道了", listeners);
    }

    /** Daily drawing rules for members: 绘画规则 (onCancel) or 我知道了 (determine). */
    public void showuses(Context context, OnClickListeners listeners) {
        show(context, "每日使用规则",
                "请勿输入或上传涉及敏感违规的文案和图片，否则会导致生成失败。描述越详细，画面效果越好。",
                "绘画规则", "我知道了", listeners);
    }

    /** A non-member met a members-only feature (title says which); 立即开通 opens the membership page. */
    public void showdiogvipmis(final Context context, String title) {
        show(context, title, "开通会员，立享AI绘画全部特权", "取消", "立即开通", new OnClickListeners() {
            @Override
            public void onCancel() {
            }

            @Override
            public void determine() {
                context.startActivity(new Intent(context, MemberActivity.class));
            }
        });
    }

    /**
     * The upsell shown when a non-member leaves the drawing screen: 立即开通 opens the membership
     * page; 残忍离开 closes the screen (the context, when it is an Activity).
     */
    public void showdiogvip(final Context context, String title) {
        show(context, title, "开通会员，尊享AI绘画全部特权", "残忍离开", "立即开通", new OnClickListeners() {
            @Override
            public void onCancel() {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void determine() {
                context.startActivity(new Intent(context, MemberActivity.class));
            }
        });
    }

    /** Confirms deleting one work: 取消 (onCancel) or 删除 (determine). */
    public void showdeleteimage(Context context, OnClickListeners listeners) {
        show(context, "删除作品", "确定删除这张图片吗？删除后无法恢复", "取消", "删除", listeners);
    }

    /** Explains the storage permission before asking: 拒绝 (onCancel) or 去授权 (determine). */
    public void showpermissionexternal(Context context, OnClickListeners listeners) {
        show(context, "权限申请", "需要授权才能访问相册，用于选择要上传的图片", "拒绝", "去授权", listeners);
    }

    /** Free mode takes only random descriptions: 取消 (onCancel) or 去专业版 (determine). */
    public void shownosr(Context context, OnClickListeners listeners) {
        show(context, "温馨提示", "免费试用只能随机输入描述，已为您随机生成一段；如需自由输入，请切换到专业版", "取消", "去专业版", listeners);
    }

    /** A tip about writing descriptions, with one button. */
    public void showtishi(Context context) {
        show(context, "温馨提示", "描述越详细，画面效果越好：可写出画面主体、场景、风格和色彩，用逗号隔开。", null, "我知道了", null);
    }

    /** Builds and shows one dialog; a null cancelText hides the left button. */
    private void show(Context context, String title, String msg, String cancelText, String determineText,
                      final OnClickListeners listeners) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_showdiog, null);
        ((TextView) view.findViewById(R.id.diogtitle)).setText(title);
        ((TextView) view.findViewById(R.id.diogmsg)).setText(msg);
        TextView cancel = view.findViewById(R.id.diogcancel);
        TextView determine = view.findViewById(R.id.diogdetermine);
        determine.setText(determineText);
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog)
                .setView(view)
                .create();
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (listeners != null) {
                    listeners.onCancel();
                }
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (listeners != null) {
                    listeners.determine();
                }
            }
        });
        alertDialog.show();
    }

    /** The two buttons of a dialog. */
    public interface OnClickListeners {
        void onCancel();

        void determine();
    }
}
