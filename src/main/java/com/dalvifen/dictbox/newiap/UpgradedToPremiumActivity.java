/*
 * Shows the premium upgrade screen. onCreate wires the back, restore, load and lifetime buttons,
 * and when billing is supported it fills the product fields from the billing helper's product
 * cache through refreshPrices. loadPrices reads the cache again if any of the three purchasable
 * products is missing, then opens a bottom sheet whose buttons start a one-time purchase or a
 * monthly or yearly subscription. The activity listens on the default EventBus only between
 * onStart and onStop, and closes itself when an IapEvent carrying "REMOVE_ADS" arrives.
 */
package com.dalvifen.dictbox.newiap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;

import com.android.billingclient.api.ProductDetails;
import android.support.design.widget.BottomSheetDialog;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.speech.AppUtils;
import com.norlavan.esven.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradedToPremiumActivity extends AppCompatActivity {
    /**
     * Read from the launching intent's "ACTION_KEY" extra and handed back unchanged in the result
     * when the user leaves; stays -1 when the extra is absent.
     */
    int actionCode = -1;

    /**
     * Filled from the billing cache, so any of these may be null when the cache has no entry; each
     * reader checks for null before building a caption. promoProduct is set in refreshPrices but
     * not read elsewhere in this class.
     */
    ProductDetails oneTimeProduct;
    ProductDetails monthlyProduct;
    ProductDetails yearlyProduct;
    ProductDetails promoProduct;

    TextView statusText;
    Button lifetimeButton;
    Button loadButton;

    /**
     * Replaced on every showPurchaseSheet call; the click listeners dismiss whichever sheet this
     * field holds at click time.
     */
    BottomSheetDialog purchaseSheet;

    /**
     * Assigned near the end of onCreate from the application-wide helper; the click handlers only
     * touch it when clicked, after that assignment.
     */
    BillingHelper billing;

    private void loadPrices() {
        if (!AppUtils.isNetworkAvailable()) {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the three purchasable products are required, so a null promoProduct never forces a
        // reload.
        if (this.oneTimeProduct != null && this.monthlyProduct != null && this.yearlyProduct != null) {
            showPurchaseSheet();
            return;
        }

        loadButton.setEnabled(false);
        // The cache reads below are synchronous and the dialog is dismissed right after them, so
        // it is visible only briefly.
        final ProgressDialog dialog = ProgressDialog.show(this, "Price Loading", "Please wait a moment");
        
        oneTimeProduct = billing.getProductCache().getInAppProductDetails("premium_one");
        monthlyProduct = billing.getProductCache().getSubscriptionProductDetails("sub.monthly");
        yearlyProduct = billing.getProductCache().getSubscriptionProductDetails("sub.yearly");

        // Dismissal and re-enabling sit in a try so that a failure here is only logged and the
        // sheet still opens.
        try {
            if (dialog != null){
                dialog.dismiss();
            }
            loadButton.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the cache returned nulls; the sheet then keeps the layout's default
        // captions for those buttons.
        showPurchaseSheet();
    }

    /**
     * Inflates a fresh view and dialog on each call. A caption is replaced only when its product
     * and price are present. Each button starts the billing flow for its own product ID, then
     * dismisses the sheet.
     */
    private void showPurchaseSheet() {
        final View sheetView = getLayoutInflater().inflate(R.layout.view_purchase_options, null);
        purchaseSheet = new BottomSheetDialog(this);
        purchaseSheet.setContentView(sheetView);

        // One time purchase
        Button lifetimeButton = sheetView.findViewById(R.id.btn_one_time_purchase);

        if (this.oneTimeProduct != null && this.oneTimeProduct.getOneTimePurchaseOfferDetails().getFormattedPrice() != null) {
          lifetimeButton.setText("One-time Payment - " + this.oneTimeProduct.getOneTimePurchaseOfferDetails().getFormattedPrice());
        }
        lifetimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billing.purchaseInApp(UpgradedToPremiumActivity.this, "premium_one");
                purchaseSheet.dismiss();
            }
        });

        // Monthly subscription
        Button monthlyButton = sheetView.findViewById(R.id.btn_monthly_subscription);
        if (this.monthlyProduct != null && this.monthlyProduct.getSubscriptionOfferDetails() != null) {
          // getFirstPhasePrice returns "" on failure, so the caption can read just "Monthly - ".
          monthlyButton.setText("Monthly - " + getFirstPhasePrice(monthlyProduct));
        }
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billing.subscribe(UpgradedToPremiumActivity.this, "sub.monthly");
                purchaseSheet.dismiss();
            }
        });

        // Yearly subscription
        Button yearlyButton = sheetView.findViewById(R.id.btn_yearly_subscription);
        if (this.yearlyProduct != null && yearlyProduct.getSubscriptionOfferDetails() != null) {
          yearlyButton.setText("Yearly - " + getFirstPhasePrice(this.yearlyProduct));
        }
        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billing.subscribe(UpgradedToPremiumActivity.this, "sub.yearly");
                purchaseSheet.dismiss();
            }
        });

        purchaseSheet.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller receives the action code; the back button
        // in onCreate builds the same result.
        Intent intent = new Intent();
        intent.putExtra("ACTION_KEY", actionCode);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The default of -1 keeps actionCode unchanged when the key is missing.
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            this.actionCode = this.getIntent().getExtras().getInt("ACTION_KEY", -1);
        }
        setContentView(R.layout.activity_upgrade_to_premium);

        FrameLayout backButon = this.findViewById(R.id.btn_back);
        backButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ACTION_KEY", actionCode);
                setResult(Activity.RESULT_OK, intent);
                UpgradedToPremiumActivity.this.finish();
                UpgradedToPremiumActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        AppCompatButton restoreButton = this.findViewById(R.id.btn_restore);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restorePurchases();
            }
        });

        statusText = this.findViewById(R.id.statusText);
        statusText.setText("");

        loadButton = this.findViewById(R.id.btn_load_subscriptions);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPrices();
            }
        });

        lifetimeButton = this.findViewById(R.id.btn_lifetime);
        // Starts with the string resource caption; refreshPrices replaces it with "Lifetime - "
        // plus the price when the cache holds the product.
        lifetimeButton.setText(this.getString(R.string.remove_ads_lifetime_caption));
        lifetimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billing.purchaseInApp(UpgradedToPremiumActivity.this, "premium_one");
            }
        });


        billing = DictBoxApp.getInstance().getBillingHelper();
        // When billing is unsupported the product fields stay null, so a later loadPrices click
        // reads the cache itself.
        if (billing.isSupported()) {
            this.refreshPrices();
        } else {
            Toast.makeText(this,
                    "IAP isn't supported",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * MAIN mode delivers the event on the UI thread. The isFinishing check skips a second finish
     * if the screen is already closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IapEvent iapEvent) {
        String message = iapEvent.message;
        if (message.equals("REMOVE_ADS")) {
            if (!isFinishing()) {
                this.finish();
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so events posted while the
        // activity is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Goes through the application's helper directly rather than the billing field.
     */
    void restorePurchases() {
        DictBoxApp.getInstance().getBillingHelper().restorePurchases(true);
    }
    /**
     * Returns the formatted price of whichever pricing phase is listed first in the first offer. A
     * null or empty offer or phase list throws, and that exception is caught, logged, and turned
     * into "".
     */
    String getFirstPhasePrice(ProductDetails productDetails) {
      try {
        ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(0);
        return offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
      } catch (Exception e) {
        e.printStackTrace();
        return "";
      }
    }

    /**
     * Reads all four products, the promo one under the ID the helper supplies. Only the on-screen
     * lifetime button is updated; the sheet's captions are built separately in showPurchaseSheet.
     */
    public void refreshPrices() {
        this.oneTimeProduct = billing.getProductCache().getInAppProductDetails("premium_one");
        this.monthlyProduct = billing.getProductCache().getSubscriptionProductDetails("sub.monthly");
        this.yearlyProduct = billing.getProductCache().getSubscriptionProductDetails("sub.yearly");
        this.promoProduct = billing.getProductCache().getSubscriptionProductDetails(billing.getPromoProductId());
        if (this.oneTimeProduct != null && this.oneTimeProduct.getOneTimePurchaseOfferDetails().getFormattedPrice() != null) {
            this.lifetimeButton
                    .setText("Lifetime - " + this.oneTimeProduct.getOneTimePurchaseOfferDetails().getFormattedPrice());
        }
    }
}
