/*
 * A modal dialog that asks for the sum of two random numbers from 1 to 20. OK compares the trimmed
 * input as a string with the sum. A match writes Const.VERIFY = true to LocalDataConfigImpl and
 * closes the dialog; a miss shows a toast and asks a new sum. Cancel closes without storing
 * anything.
 */
package com.calnolia.xinchenhezi.newactivity.adapter;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.Const;
import com.calnolia.xinchenhezi.util.ToastUtils;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;

import java.util.Random;

/**
 * Human check before the first sign-in or reward task: a small sum to answer. A right answer
 * stores Const.VERIFY (so later taps go straight to the task) and closes the dialog; a wrong one
 * asks a new sum.
 */
public class VerifyDialog extends Dialog {

    private final Random random = new Random();
    private final TextView tvQuestion;
    private final EditText etAnswer;
    /**
     * The expected sum of the question currently shown, ranging from 2 to 40.
     */
    private int answer;

    public VerifyDialog(FragmentActivity activity) {
        super(activity);
        // Android needs the window feature requested before setContentView, so this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Outside taps don't close the dialog, though the back key still cancels it by default.
        setCanceledOnTouchOutside(false);

        tvQuestion = findViewById(R.id.tv_verify_question);
        etAnswer = findViewById(R.id.et_verify_answer);
        newQuestion();

        findViewById(R.id.btn_verify_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_verify_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = etAnswer.getText().toString().trim();
                // The match is on the string, so for 7 + 12 the inputs "19" and " 19 " pass but
                // "019" fails.
                if (!TextUtils.isEmpty(input) && input.equals(String.valueOf(answer))) {
                    LocalDataConfigImpl.getLocalDataConfigImpl().setBoolean(Const.VERIFY, true);
                    ToastUtils.showToast(getContext(), "验证成功");
                    dismiss();
                } else {
                    ToastUtils.showToast(getContext(), "验证失败，请重试");
                    // A wrong answer never gets a second try on the same sum; the question and the
                    // cleared input are both replaced.
                    newQuestion();
                }
            }
        });
    }

    private void newQuestion() {
        // nextInt(20) gives 0 to 19, so each operand runs from 1 to 20.
        int a = 1 + random.nextInt(20);
        int b = 1 + random.nextInt(20);
        answer = a + b;
        tvQuestion.setText(a + " + " + b + " = ?");
        etAnswer.setText("");
    }
}
