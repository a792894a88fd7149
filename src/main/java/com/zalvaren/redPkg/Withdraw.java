/*
 * Shows a withdraw dialog for two balances, money and diamonds, and submits a cash-out request for
 * one chosen tier. getUserWithdrawReqInfo posts to API 4, stores both balances in globalData,
 * fills the static paidRecordArr and paymentArr from the reply, calls MainUiCover.updateMoney and,
 * when asked, opens the dialog through showMainDlg. showMainDlg builds spinner labels from
 * paymentArr and wires both spinners and the buttons. The submit handler checks the chosen tier
 * against balance, order and remaining count, then posts to API 5 and, on success, reloads the
 * data without reopening the dialog. The selection indices and both lists are static, so every
 * Withdraw instance shares them.
 */
package com.zalvaren.redPkg;

import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.OkHttp3Utils;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Request;

import bellenix.ibf2.R;

public class Withdraw {
    /**
     * paymentArr holds money tiers at indices 0..5 and diamond tiers at 6..11; each label array
     * has one extra slot for the prompt row at index 0.
     */
    private static final int     selectItemCount       = 6;
    /**
     * Set from spinner position minus one, so the prompt row at position 0 gives -1; also reset to
     * -1 after each data load and each submit.
     */
    private static int           withdrawMoneyItemIndex   = -1; //>= 0 则有效
    /**
     * Relative to the diamond block, so every paymentArr access adds selectItemCount to it.
     */
    private static int           withdrawDiamondItemIndex = -1; //>= 0 则有效

    /**
     * Position 0 holds the prompt text and positions 1..6 the tier labels from makeSelectItems;
     * the spinner adapters wrap these arrays directly.
     */
    private static String[]                                          moneySelectItems   = new String[selectItemCount + 1];
    private static String[]                                          diamondSelectItems = new String[selectItemCount + 1];

    /**
     * Filled from the reply's "payment" array and shown as text by showHistoryDlg; it is kept
     * across loads and replaced only when the reply carries a non-empty array.
     */
    private static ArrayList<globalData.paidRecordInfo>              paidRecordArr;
    /**
     * Tier list from "payment_number", money tiers first and diamond tiers after; each entry
     * carries the amount, the remaining count num and the is_pay flag used by the submit checks.
     */
    private static ArrayList<globalData.paymentNumInfo>              paymentArr;

    /**
     * Each dialog view is inflated once, on first use, and reused on every later open.
     */
    private View                         wdMainDlg;
    private View                         wdHistoryDlg;

    /**
     * Inflates with a null parent; the view is attached later through addViewToPlayer.
     */
    private View genWdMain() {
        if (wdMainDlg == null) {
            wdMainDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_withdraw_main, null);
        }
        return wdMainDlg;
    }

    private View genWdHistoryDlg() {
        if (wdHistoryDlg == null) {
            wdHistoryDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_withdraw_history, null);
        }
        return wdHistoryDlg;
    }

    /**
     * Loads balances and tiers; show is false when called after a successful withdraw, so the data
     * refreshes without reopening the dialog.
     */
    public void getUserWithdrawReqInfo(boolean show) {
        JSONObject reqObj = helperFunc.makeCommonReqBody();
        JSONObject jsonPara = new JSONObject();
        reqObj.set("jsonPara", jsonPara);
        helperFunc.GameLog("getUserWithdrawReqInfo 查询提现政策 send-->" + reqObj.toString() );
        OkHttp3Utils.getInstance(false).asyncPost(helperFunc.getApiURL(4), reqObj.toString(), new OkHttp3Utils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                helperFunc.vvToast("网络不稳，提现准备失败");
            }

            @Override
            public void onSuccess(Request request, String response) {
                helperFunc.GameLog("getUserWithdrawReqInfo onSuccess recv-->" + response);
                JSONObject responseObj = new  JSONObject(response);
                // A missing code field falls back to 911, so a reply without it is treated as a
                // failure.
                final int code = responseObj.getInt("code", 911);
                final String msg = responseObj.getStr("msg", "NG");
                if (code != 0) {
                    helperFunc.vvToast("提现准备失败："+ msg);
                    return ;
                }

                // Clearing both indices before the tiers are reloaded keeps an old selection from
                // pointing at a tier that may have changed.
                withdrawMoneyItemIndex = -1;   // 初始化
                withdrawDiamondItemIndex = -1;

                JSONObject dataObj = responseObj.getJSONObject("data");
                globalData.game_money    = dataObj.getInt("money");
                globalData.game_diamonds = dataObj.getInt("diamonds");

                if (paidRecordArr == null) {
                    paidRecordArr = new ArrayList<globalData.paidRecordInfo>();
                }

                // The "payment" field is skipped when its text form is "null"; an empty array is
                // also skipped, so the previous history stays in place.
                if (!dataObj.getObj("payment").toString().equals("null")) {
                    JSONArray paidRecordJsonArr = dataObj.getJSONArray("payment");
                    if (paidRecordJsonArr.size() > 0) {
                        paidRecordArr.clear();
                        for (int i = 0;i < paidRecordJsonArr.size(); ++i) {
                            paidRecordArr.add(paidRecordJsonArr.getJSONObject(i).toBean(globalData.paidRecordInfo.class));
                        }
                    }
                }

                if (paymentArr == null) {
                    paymentArr = new ArrayList<globalData.paymentNumInfo>();
                }

                // Same rule as the history: tiers are replaced only when the reply lists at least
                // one.
                JSONArray paymentJsonArr =  dataObj.getJSONArray("payment_number");
                if (paymentJsonArr.size() > 0) {
                    paymentArr.clear();
                    for (int i = 0;i < paymentJsonArr.size(); ++i) {
                        paymentArr.add(paymentJsonArr.getJSONObject(i).toBean(globalData.paymentNumInfo.class));
                    }
                }

                // Runs after globalData.game_money and game_diamonds are updated, so it reads the
                // new values.
                new MainUiCover().updateMoney();            //更新金额UI

                if (show)
                    showMainDlg();                                //显示ui

            }
        });
    }

    /**
     * Each balance is shown with an RMB estimate; for example, game_money 123456 is shown as
     * "约：12.35元".
     */
    private void showMainDlg() {
        genWdMain();
        GlobalContext.gPlayer.addViewToPlayer(wdMainDlg, false);
        ((TextView) GlobalContext.gPlayer.findViewById(R.id.withdrawTotalMoney)).setText(String.valueOf(globalData.game_money));
        ((TextView) GlobalContext.gPlayer.findViewById(R.id.withdrawMoneyRMBCount)).setText("约：" + calcMoneyToRmb(globalData.game_money) + "元");
        ((TextView) GlobalContext.gPlayer.findViewById(R.id.withdrawTotalDiamond)).setText(String.valueOf(globalData.game_diamonds));
        ((TextView) GlobalContext.gPlayer.findViewById(R.id.withdrawDiamondRMBCount)).setText("约：" + calcMoneyToRmb(globalData.game_diamonds) + "元");

        // The labels must be built before makeSpinner hands the arrays to the adapters.
        makeSelectItems();
        makeSpinner();
        withdrawControlBtnAct();

        helperFunc.disableClick(wdMainDlg);
    }

    /**
     * Requires paymentArr to hold at least twice selectItemCount entries. Example: a money tier of
     * 50000 with num 2 becomes "5.0元 | 今日剩余2次"; with num 0 the remaining-count suffix is dropped.
     */
    private void makeSelectItems() {
        moneySelectItems[0] = "请选择红包金额   ";
        for (int i = 0;i < selectItemCount; ++i) {
            String temp = calcMoneyToRmb(paymentArr.get(i).money) + "元";
            if (paymentArr.get(i).num > 0) {
                temp+=" | 今日剩余" + paymentArr.get(i).num + "次";
            }
            moneySelectItems[1+i] = temp;
        }

        diamondSelectItems[0] = "请选择钻石金额   ";
        for (int i = 0;i < selectItemCount; ++i) {
            // Diamond tier i is paymentArr entry selectItemCount + i, the same offset the submit
            // handler uses.
            String temp = calcMoneyToRmb(paymentArr.get(selectItemCount+i).money) + "元";
            if (paymentArr.get(selectItemCount+i).num > 0) {
                temp+=" | 今日剩余" + paymentArr.get(selectItemCount+i).num + "次";
            }
            diamondSelectItems[1+i] = temp;
        }
    }

    private void makeSpinner() {
        // Scale factors handed to scaleItem_Once, with 500 as its time argument, on each touch of
        // a spinner.
        final float ani[] =  new float[]{1.0f, 1.2f, 1.0f, 1.2f, 0.5f, 0.5f};
        final Spinner moneySpinner = GlobalContext.gVity.findViewById(R.id.wdMoneySpinner);
        final Spinner diamondSpinner = GlobalContext.gVity.findViewById(R.id.wdDiamondSpinner);

        ArrayAdapter<String> moneyAdapter = new ArrayAdapter<String>(GlobalContext.gVity, R.layout.a1_cust_spinner_view, moneySelectItems);
        moneyAdapter.setDropDownViewResource(R.layout.a1_cust_spinner_item_view);
        moneySpinner.setAdapter(moneyAdapter);

        ArrayAdapter<String> diamondAdapter = new ArrayAdapter<>(GlobalContext.gVity, R.layout.a1_cust_spinner_view, diamondSelectItems);
        diamondAdapter.setDropDownViewResource(R.layout.a1_cust_spinner_item_view);
        diamondSpinner.setAdapter(diamondAdapter);

        moneySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                helperFunc.GameLog("money选择->" + position);
                // Position 0 is the prompt row, so position 1 maps to tier 0 and the prompt maps
                // to -1.
                withdrawMoneyItemIndex = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        moneySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching one spinner resets the other to its prompt row; when that changes the
                // other spinner's selection, its listener sets the other index to -1, so normally
                // only one kind is chosen at submit. Returning false lets the spinner still handle
                // the touch and open its list.
                diamondSpinner.setSelection(0);
                helperFunc.scaleItem_Once(moneySpinner, ani, 500);
                return false;
            }
        });

        diamondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                helperFunc.GameLog("diamond选择->" + position);
                // Stored relative to the diamond block; submit adds selectItemCount to it.
                withdrawDiamondItemIndex = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        diamondSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mirrors the money handler: resets the money spinner, then animates this one.
                moneySpinner.setSelection(0);
                helperFunc.scaleItem_Once(diamondSpinner, ani, 500);
                return false;
            }
        });
    }

    /**
     * Divides by 10000 and rounds to two decimals. For example, 123456 becomes 12.3456, which is
     * formatted as "12.35" and returned as 12.35f. 5000 becomes ".50", which parses to 0.5. The
     * separator is '.' in every locale, as Float.parseFloat reads it.
     */
    private float calcMoneyToRmb(int money) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Float division keeps the fraction; integer division would turn 5000 into 0 instead of
        // 0.5.
        String tmp = df.format(money/10000.0f);
        return Float.parseFloat(tmp); // 将4位转一位
    }

    /**
     * Sums num over the tiers of both kinds; submit rejects the request when the total is zero or
     * below.
     */
    private int remainedWithdrawTimes() {
        int remained = 0;
        for (int i = 0; i < paymentArr.size(); ++i) {
            remained += paymentArr.get(i).num;
        }
        return remained;
    }

    //查询从 start index 到 end index 间的金额是否提现完
    private boolean isWithdrawInOrder(int start,int end) {
        int remained = 0;
        for (int i = start; i < end; ++i) {
            remained += paymentArr.get(i).num;
        }
        return remained <= 0;
    }

    private void withdrawControlBtnAct() {
        GlobalContext.gVity.findViewById(R.id.wdMainClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalContext.gPlayer.removeView(wdMainDlg);
            }
        });

        GlobalContext.gVity.findViewById(R.id.withdraw_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are dropped before any check runs.
                if (helperFunc.isFastDoubleClick()) {
                    return;
                }
                helperFunc.GameLog("withdrawControlBtnAct提现请求：红包按钮->" + withdrawMoneyItemIndex + "  钻石按钮->" + withdrawDiamondItemIndex);
                JSONObject reqObj = helperFunc.makeCommonReqBody();
                JSONObject jsonPara = new JSONObject();

                // The checks run in a fixed order; each failure shows a toast and returns, so no
                // request is sent.
                if (withdrawMoneyItemIndex == -1 && withdrawDiamondItemIndex == -1) {
                    helperFunc.vvToast("请选择提现金额！");
                    return;
                }

                if (remainedWithdrawTimes() <= 0) {
                    helperFunc.vvToast("今日提现次数达上限！");
                    return ;
                }

                // For a money tier, the balance must cover the amount, is_pay must be nonzero, the
                // earlier money tiers must have no count left, and the tier itself must have num
                // left. Example: choosing index 2 while index 1 still has num 1 fails the order
                // check.
                if (withdrawMoneyItemIndex >= 0 ) {
                    if (globalData.game_money < paymentArr.get(withdrawMoneyItemIndex).money) {
                        helperFunc.vvToast("红包余额不足，请重新选择！");
                        return;
                    }

                    if (paymentArr.get(withdrawMoneyItemIndex).is_pay == 0) {
                        helperFunc.vvToast("请按顺序提现！");
                        return;
                    }

                    if (paymentArr.get(withdrawMoneyItemIndex).is_pay > 0) {
                        if (!isWithdrawInOrder(0, withdrawMoneyItemIndex)) {
                            helperFunc.vvToast("请按顺序提现！");
                            return;
                        }
                    }

                    if (paymentArr.get(withdrawMoneyItemIndex).num == 0) {
                        helperFunc.vvToast("剩余次数不足,请切换金额！");
                        return;
                    }

                    // The request carries the tier's index in paymentArr, not an amount; money
                    // indices 0..5 are sent as they are.
                    jsonPara.set("money",withdrawMoneyItemIndex);
                }

                // The same checks for the diamond block, with every index shifted by
                // selectItemCount.
                if ( withdrawDiamondItemIndex >= 0) {
                    if (globalData.game_diamonds < paymentArr.get(withdrawDiamondItemIndex + selectItemCount).money) {
                        helperFunc.vvToast("钻石余额不足，请重新选择！");
                        return;
                    }

                    if (paymentArr.get(withdrawDiamondItemIndex + selectItemCount).is_pay == 0)  {
                        helperFunc.vvToast("请按顺序提现！");
                        return;
                    }

                    if (paymentArr.get(withdrawDiamondItemIndex + selectItemCount).is_pay > 0)  {
                        if (!isWithdrawInOrder(selectItemCount, withdrawDiamondItemIndex + selectItemCount)) {
                            helperFunc.vvToast("请按顺序提现！");
                            return;
                        }
                    }

                    if (paymentArr.get(withdrawDiamondItemIndex + selectItemCount).num == 0) {
                        helperFunc.vvToast("剩余次数不足,请切换金额！");
                        return;
                    }

                    // Diamond tiers go out under the same "money" key as indices 6..11, so the
                    // index range alone separates the two kinds.
                    jsonPara.set("money", withdrawDiamondItemIndex + selectItemCount);
                }

                reqObj.set("jsonPara", jsonPara);
                helperFunc.GameLog("withdrawControlBtnAct send-->" + reqObj.toString());

                // The selection is cleared and both spinners are reset before the request is sent,
                // so another submit needs a new choice.
                withdrawMoneyItemIndex = -1;   // 初始化
                withdrawDiamondItemIndex = -1;

                Spinner moneySpinner = GlobalContext.gVity.findViewById(R.id.wdMoneySpinner);
                Spinner diamondSpinner = GlobalContext.gVity.findViewById(R.id.wdDiamondSpinner);
                moneySpinner.setSelection(0);
                diamondSpinner.setSelection(0);

                OkHttp3Utils.getInstance(false).asyncPost(helperFunc.getApiURL(5), reqObj.toString(), new OkHttp3Utils.HttpCallBack() {
                    @Override
                    public void onError(Request request, IOException e) {
                       helperFunc.vvToast("网络不稳，提现失败");
                    }

                    @Override
                    public void onSuccess(Request request, String response) {
                        helperFunc.GameLog("withdrawControlBtnAct onSuccess recv-->" + response);
                        JSONObject responseObj = new  JSONObject(response);
                        final int code = responseObj.getInt("code", 911);
                        final String msg = responseObj.getStr("msg", "NG");
                        if (code != 0) {
                            // On failure the dialog stays open, with the spinners already back on
                            // their prompt rows.
                            helperFunc.vvToast("提现："+ msg);
                        }
                        else {
                            helperFunc.vvToast("提现成功，请前往微信钱包查看！");
                            // Reloading with show false updates the balances and tiers; the dialog
                            // is then removed rather than rebuilt.
                            getUserWithdrawReqInfo(false); // 提现成功后，重刷

                            GlobalContext.gPlayer.removeView(wdMainDlg);
                        }
                    }
                });
            }
        });

        GlobalContext.gVity.findViewById(R.id.withdraw_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helperFunc.isFastDoubleClick()) {
                    return;
                }
                showHistoryDlg();
            }
        });

    }

    /**
     * Lists each paid record as "msg : money", then created_at, with a blank line between records;
     * with no records the text is empty.
     */
    private void showHistoryDlg() {
        genWdHistoryDlg();
        GlobalContext.gPlayer.addViewToPlayer(wdHistoryDlg, false);

        ((TextView) GlobalContext.gVity.findViewById(R.id.withdrawHistoryDetail)).setMovementMethod(ScrollingMovementMethod.getInstance()); //开启滚动

        String historyDetail = "";
        if (paidRecordArr != null) {
            for (int i = 0;i < paidRecordArr.size(); ++i) {
                historyDetail += String.format("%s : %s\n%s\n\n",paidRecordArr.get(i).msg ,paidRecordArr.get(i).money ,paidRecordArr.get(i).created_at);
            }
        }
        ((TextView) GlobalContext.gVity.findViewById(R.id.withdrawHistoryDetail)).setText(historyDetail);

        helperFunc.disableClick(wdHistoryDlg);

        // The close listener is set again on each open; it removes the cached view, which is
        // reused on the next open.
        GlobalContext.gVity.findViewById(R.id.withdrawHistoryClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalContext.gPlayer.removeView(wdHistoryDlg);
            }
        });
    }
}
