/*
 * Builds and manages the row of TextViews that shows one entry of a chemical formula inside a
 * FormulaViewer: prefix, amount, closures, content, a charge/index column and preview slots,
 * chained left to right by RIGHT_OF rules. Child entries are placed between openingClosure and
 * contentView, each one anchored after the previous child's afterThisPreView, while the
 * FormulaEntry model is updated alongside. A stack of FViewState values drives invalidateUI, which
 * turns the top state into a VM_ bitmask and an accepted-symbol alphabet, then shows or hides each
 * view from that mask. previewSymbol passes previews on to editor listeners, and fillComposition
 * walks the entry tree to sum element counts.
 */
package com.sydario.android.chemistry;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import static com.sydario.android.chemistry.FormulaEditorResources.*;

public class FormulaEntryView {	
	/**
	 * Model node for this entry; insert methods and removeContentViews call into it, and the
	 * constructor leaves it null, so it must be assigned before any of them runs.
	 */
	FormulaEntry mFormulaEntry;
	
	//states view masks
	public final static int
	 VM_HIDDEN=0
	,VM_AMOUNT=(1<<0)
	,VM_AMOUNT_PREVIEW=(1<<1)
	,VM_CLOSURES=(1<<2)
	,VM_CONTENT=(1<<3)
	,VM_CONTENT_PREVIEW=(1<<4)
	,VM_CHARGE=(1<<5)
	,VM_CHARGE_PREVIEW=(1<<6)
	,VM_CHARGE_SIGN_VIEW=(1<<7)//sign
	,VM_INDEX=(1<<8)
	,VM_INDEX_PREVIEW=(1<<9)
	,VM_AFTER_THIS_PREVIEW=(1<<10)
	,VM_PREFIX=(1<<11)
	,VM_SELECTED_FRAME=(1<<12)
	;
	/**
	 * Kept equal to the top of mStatesStack by pushState and cancelState.
	 */
	FViewState mCurrentState;
	int mIndex;
	int mCharge;
	float mAmount;
	String mAmountString;
	
	TextView prefixView;
	TextView amountView;
	TextView amountPreView;
	TextView openingClosure;
	TextView closingClosure;
	TextView contentView;
	TextView contentPreView;
	
	RelativeLayout rightColumn;
	TextView afterThisPreView;
	TextView chargeView;
	TextView chargePreView;
	TextView chargeSignView;
	TextView indexView;
	TextView indexPreView;
	
	/**
	 * Children in display order; the last child's afterThisPreView is the anchor that contentView
	 * is laid out after.
	 */
	public List<FormulaEntryView> mContentViews;
	int mViewMask;
	
	FormulaViewer mLayout;
	private Context ctx;
	
	/**
	 * Null for a top-level entry; remove uses it to unlink this entry and re-anchor the parent's
	 * contentView.
	 */
	FormulaEntryView mParentEntryView;
	
	boolean isZeroChargeVisible;
	/**
	 * Bitmask of symbol alphabets that previewSymbol accepts; invalidateUI recomputes it on each
	 * refresh.
	 */
	public int mAlphabet;
	boolean isJoinSymbolVisible;
	String mJoinSymbol;
	boolean mIsPeriodic;
	/**
	 * The bottom state is set by setState and preview states are pushed above it, so cancelState
	 * can go back one level.
	 */
	Stack<FViewState> mStatesStack;
	boolean mIsContentEmpty=true;
	/**
	 * sEditorResources is assigned before buildViews because buildViews takes its typeface and
	 * view ids from it.
	 */
	public FormulaEntryView(FormulaViewer layout){
		mIndex=1;
		mCharge=0;
		mAmount=1;
		
		mViewMask=VM_HIDDEN;
		mContentViews=new ArrayList<FormulaEntryView>();
		mStatesStack=new Stack<FViewState>();
		mLayout=layout;
		ctx=mLayout.getContext();
		sEditorResources=FormulaEditorResources.getInstance(mLayout);
		buildViews();
	}
	/**
	 * Example: with no children, the new molecule's prefix goes right of openingClosure; a second
	 * molecule goes right of the first one's afterThisPreView and gets mJoinSymbol as its prefix
	 * text.
	 */
	public MoleculeView insertMolecule(boolean doReplaceContent) {
		MoleculeView mv=new MoleculeView(mLayout);
		LayoutParams rlp;
		rlp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mv.mParentEntryView=this;
		// Clearing runs before the size check, so a replacing insert always starts again at
		// openingClosure.
		if (doReplaceContent)
			removeContentViews();
		// addMolecule leaves the new entry out of mFormulaEntry, so it is added here.
		mv.mFormulaEntry=mFormulaEntry.addMolecule();
		mFormulaEntry.add(mv.mFormulaEntry);
		if (mContentViews.size()==0)
			rlp.addRule(RelativeLayout.RIGHT_OF, openingClosure.getId());
		else {
			rlp.addRule(RelativeLayout.RIGHT_OF, mContentViews.get(mContentViews.size()-1 ).afterThisPreView.getId());
			if (isJoinSymbolVisible && mJoinSymbol!=null)
				mv.prefixView.setText(mJoinSymbol);
		}
		mv.prefixView.setLayoutParams(rlp);
		mContentViews.add(mv);
		
		// contentView is re-anchored after the new child so that any trailing content stays after
		// every child.
		rlp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.RIGHT_OF, mv.afterThisPreView.getId());
		contentView.setLayoutParams(rlp);
		mIsContentEmpty=false;
		return mv;
	}
	/**
	 * Chains the new group exactly as insertMolecule does; the model node comes from addGroup with
	 * the group's cloth type.
	 */
	public FormulaGroupView insertGroup(CharSequence sym, boolean doReplaceContent) {
		FormulaGroupView fgv=new FormulaGroupView(mLayout, sym);
		LayoutParams rlp;
		rlp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		fgv.mParentEntryView=this;
		if (doReplaceContent)
			removeContentViews();
		fgv.mFormulaEntry=mFormulaEntry.addGroup(fgv.mGroupClothType);
		if (mContentViews.size()==0)
			rlp.addRule(RelativeLayout.RIGHT_OF, openingClosure.getId());
		else {
			rlp.addRule(RelativeLayout.RIGHT_OF, mContentViews.get(mContentViews.size()-1 ).afterThisPreView.getId());
			if (isJoinSymbolVisible && mJoinSymbol!=null)
				fgv.prefixView.setText(mJoinSymbol);
		}
		fgv.prefixView.setLayoutParams(rlp);
		mContentViews.add(fgv);
		
		rlp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.RIGHT_OF, fgv.afterThisPreView.getId());
		contentView.setLayoutParams(rlp);
		mIsContentEmpty=false;
		return fgv;
	};
	/**
	 * Chains the new element as the other insert methods do; the model node is built from sym and
	 * two fixed values.
	 */
	public ElementView insertElement(CharSequence sym, boolean doReplaceContent) {
		ElementView ev=new ElementView(mLayout, sym);
		LayoutParams rlp;
		rlp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		ev.mParentEntryView=this;
		if (doReplaceContent)
			removeContentViews();
		ev.mFormulaEntry=mFormulaEntry.addElement(sym, 1, 0);
		if (mContentViews.size()==0)
			rlp.addRule(RelativeLayout.RIGHT_OF, openingClosure.getId());
		else {
			rlp.addRule(RelativeLayout.RIGHT_OF, mContentViews.get(mContentViews.size()-1 ).afterThisPreView.getId());
			if (isJoinSymbolVisible && mJoinSymbol!=null)
				ev.prefixView.setText(mJoinSymbol);
		}
		ev.prefixView.setLayoutParams(rlp);
		mContentViews.add(ev);
		
		rlp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.RIGHT_OF, ev.afterThisPreView.getId());
		contentView.setLayoutParams(rlp);
		mIsContentEmpty=false;
		return ev;
	};
	/**
	 * Each view gets a fresh id from generateId because RIGHT_OF rules refer to ids; v must
	 * already carry an id and sit in mLayout for the rule to resolve.
	 */
	private TextView insertTextViewAfter(View v){
		TextView result=new TextView(ctx);
		result.setTypeface(sEditorResources.mFullTypeface);
		result.setIncludeFontPadding(false);
		result.setId(sEditorResources.generateId());
		LayoutParams rlp;
		rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.RIGHT_OF, v.getId() );
		result.setLayoutParams(rlp);
		result.setGravity(Gravity.CENTER_VERTICAL);
		result.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mSymbolTextSizePx);
		mLayout.addView(result);
		return result;
	}
	/**
	 * The creation order matters: each view is laid out right of the one made before it, so
	 * reordering these steps changes the chain.
	 */
	void buildViews(){
		prefixView = new TextView(ctx);
		prefixView.setId(sEditorResources.generateId());
		prefixView.setTypeface(sEditorResources.mFullTypeface);
		prefixView.setIncludeFontPadding(false);
		RelativeLayout.LayoutParams rlp;
		rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The prefix starts at the parent's left edge; insert methods replace these params when
		// this entry becomes a child.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		prefixView.setGravity(Gravity.CENTER_VERTICAL);
		prefixView.setLayoutParams(rlp);
		prefixView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mSymbolTextSizePx);
		prefixView.setVisibility(View.VISIBLE);
		mLayout.addView(prefixView);
		
		amountView = insertTextViewAfter(prefixView);
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mSymbolTextSizePx);
		amountView.setIncludeFontPadding(false);
		amountView.setVisibility(View.GONE);
		
		amountPreView = insertTextViewAfter(amountView );
		amountPreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mSymbolTextSizePx);
		amountPreView.setIncludeFontPadding(false);
		amountPreView.setVisibility(View.GONE);
		
		openingClosure = insertTextViewAfter(amountPreView);
		openingClosure.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mSymbolTextSizePx);
		openingClosure.setIncludeFontPadding(false);
		openingClosure.setVisibility(View.GONE);
		
		contentView = insertTextViewAfter(openingClosure);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mSymbolTextSizePx);
		contentView.setIncludeFontPadding(false);
		contentView.setVisibility(View.GONE);
		
		contentPreView = insertTextViewAfter(contentView);
		contentPreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mSymbolTextSizePx);
		contentPreView.setIncludeFontPadding(false);
		contentPreView.setVisibility(View.GONE);
		
		closingClosure = insertTextViewAfter(contentPreView);
		closingClosure.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mSymbolTextSizePx);
		closingClosure.setIncludeFontPadding(false);
		closingClosure.setVisibility(View.GONE);
	
		//right column holds the charge and index views
		rightColumn=new RelativeLayout(ctx);
		rightColumn.setId(sEditorResources.generateId());
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rlp1.addRule(RelativeLayout.RIGHT_OF, closingClosure.getId());
		rightColumn.setLayoutParams(rlp1);
		rightColumn.setVisibility(View.VISIBLE);
		mLayout.addView(rightColumn);
		
		chargeView=new TextView(ctx);
		chargeView.setTypeface(sEditorResources.mFullTypeface);
		chargeView.setIncludeFontPadding(false);
		chargeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mChargeTextSizePx);
		chargeView.setId(sEditorResources.generateId());
		RelativeLayout.LayoutParams rlp2;
		rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Charge digits sit top-left, with the preview and then the sign to their right, so charge
		// 2 shows as "2" followed by "+".
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		chargeView.setLayoutParams(rlp2);
		rightColumn.addView(chargeView);
		
		chargePreView=new TextView(ctx);
		chargePreView.setTypeface(sEditorResources.mFullTypeface);
		chargePreView.setIncludeFontPadding(false);
		chargePreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mChargeTextSizePx);
		chargePreView.setId(sEditorResources.generateId());
		RelativeLayout.LayoutParams rlp3;
		rlp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp3.addRule(RelativeLayout.RIGHT_OF, chargeView.getId() );
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		chargePreView.setLayoutParams(rlp3);
		chargePreView.setVisibility(View.GONE);
		rightColumn.addView(chargePreView);

		chargeSignView=new TextView(ctx);
		chargeSignView.setTypeface(sEditorResources.mFullTypeface);
		chargeSignView.setIncludeFontPadding(false);
		chargeSignView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mChargeTextSizePx);
		chargeSignView.setId(sEditorResources.generateId());
		RelativeLayout.LayoutParams rlp4;
		rlp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp4.addRule(RelativeLayout.RIGHT_OF, chargePreView.getId() );
		rlp4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		chargeSignView.setLayoutParams(rlp4);
		rightColumn.addView(chargeSignView);
		
		indexView=new TextView(ctx);
		indexView.setTypeface(sEditorResources.mFullTypeface);
		indexView.setIncludeFontPadding(false);
		indexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mIndexTextSizePx);
		indexView.setId(sEditorResources.generateId());
		RelativeLayout.LayoutParams rlp5;
		rlp5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The index is pinned to the bottom-left of the column, under the charge.
		rlp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indexView.setLayoutParams(rlp5);
		rightColumn.addView(indexView);
		
		indexPreView=new TextView(ctx);
		indexPreView.setTypeface(sEditorResources.mFullTypeface);
		indexPreView.setIncludeFontPadding(false);
		indexPreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mIndexTextSizePx);
		indexPreView.setId(sEditorResources.generateId());
		RelativeLayout.LayoutParams rlp6;
		rlp6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp6.addRule(RelativeLayout.RIGHT_OF, indexView.getId());
		rlp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indexPreView.setLayoutParams(rlp6);
		indexPreView.setVisibility(View.GONE);
		rightColumn.addView(indexPreView);
		
		// afterThisPreView ends the chain and is the anchor that the next sibling and the parent's
		// contentView attach to.
		afterThisPreView=insertTextViewAfter(rightColumn);
		afterThisPreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayout.mSymbolTextSizePx);
		afterThisPreView.setIncludeFontPadding(false);
		afterThisPreView.setVisibility(View.GONE);
		
		// The initial View state is pushed so the stack is not empty before the first cancelState
		// or cancelPreviewState.
		mCurrentState=FViewState.View;
		mStatesStack.push(mCurrentState);

	}
	
	/**
	 * Static, so every entry shares one instance, and each constructor assigns it again.
	 */
	static FormulaEditorResources sEditorResources;
	/**
	 * Text that previewSymbol writes into every preview view when it resets them.
	 */
	public final static String SYM_PLACEHOLDER="\u2423";
	/**
	 * Turns mCurrentState into mViewMask and mAlphabet, then sets each view's visibility from its
	 * mask bit and places the shared selection frame.
	 */
	void invalidateUI(){
			// This toggles ABT_END up front. Hidden and View then reset the alphabet to 0.
			// Selected toggles it back, so Selected ends with the bit as it was before the call.
			// The preview states force it on.
			mAlphabet^=ABT_END;//invert
			switch (mCurrentState) {
			case Hidden:
				// A zero mask makes every view below GONE and hides all children as well.
				mViewMask =VM_HIDDEN;
				mAlphabet=0;
				prefixView.setVisibility(View.GONE);
				break;
				
			case Selected:
				mViewMask |=  VM_SELECTED_FRAME;
				mAlphabet^= ABT_END;
				break;
				
			case View:
				// Adds the content bit and clears the selection frame bit, then sets each child to
				// View.
				mViewMask = (mViewMask | VM_CONTENT) & ~VM_SELECTED_FRAME;
				mAlphabet=0;
				contentView.setTextColor(sEditorResources.mDefaultColor);
				// Children are set to View here and again in the loop below, because the content
				// bit is now set.
				for (FormulaEntryView fev:mContentViews)
					fev.setState(FViewState.View);
				prefixView.setVisibility(View.VISIBLE);
				break;
				
			case AppendAfterPreview:
			case AppendAmountPreview:
			case AppendChargePreview:
			case AppendContentPreview:
			case AppendIndexPreview:
			case EscPreview:
			case NewContentPreview:
			case ReplaceAmountPreview:
			case ReplaceChargePreview:
			case ReplaceIndexPreview:
				// preview states additionally accept the placeholder, then fall through
				mAlphabet|= ABT_END;
			// Preview states and any state not listed above show the prefix and the selection
			// frame.
			default:
				prefixView.setVisibility(View.VISIBLE);
				mViewMask |=  VM_SELECTED_FRAME;
				break;

			}
			
			// Visibility is derived only from mViewMask. Bits set in the switch above are cleared
			// only by Hidden, and View clears the selection frame bit.
			amountView.setVisibility((mViewMask & VM_AMOUNT)==0?View.GONE: View.VISIBLE);
			amountPreView.setVisibility(( mViewMask & VM_AMOUNT_PREVIEW)==0?View.GONE: View.VISIBLE);
			openingClosure.setVisibility(( mViewMask & VM_CLOSURES)==0?View.GONE: View.VISIBLE);
			closingClosure.setVisibility(( mViewMask & VM_CLOSURES)==0?View.GONE: View.VISIBLE);
			// setState clears each child's stack, so any state a child held, including a pushed
			// preview, is replaced whenever this entry refreshes.
			for (FormulaEntryView fev:mContentViews)
				if ((mViewMask & VM_CONTENT)==0)
					fev.setState(FViewState.Hidden);
				else fev.setState(FViewState.View );
			
			contentView.setVisibility(( mViewMask & VM_CONTENT)==0?View.GONE: View.VISIBLE);
			contentPreView.setVisibility(( mViewMask & VM_CONTENT_PREVIEW)==0?View.GONE: View.VISIBLE);

			chargeView.setVisibility(( mViewMask & VM_CHARGE)==0?View.GONE: View.VISIBLE);
			//preview
			chargePreView.setVisibility(( mViewMask & VM_CHARGE_PREVIEW)==0?View.GONE:View.VISIBLE);
			//charge sign
			chargeSignView.setVisibility(( mViewMask & VM_CHARGE_SIGN_VIEW)==0?View.GONE: View.VISIBLE);
			//index
			indexView.setVisibility(( mViewMask & VM_INDEX)==0?View.GONE: View.VISIBLE);
			//preview
			indexPreView.setVisibility(( mViewMask & VM_INDEX_PREVIEW)==0?View.GONE: View.VISIBLE);
			//preview
			afterThisPreView.setVisibility(( mViewMask & VM_AFTER_THIS_PREVIEW)==0?View.GONE: View.VISIBLE);
			// The frame is one view shared through sEditorResources: the last entry to refresh
			// with the frame bit places it, and an entry refreshing without that bit hides it.
			if ((mViewMask & VM_SELECTED_FRAME)==0)
				sEditorResources.mSelectionFrame.setVisibility(View.GONE);
			else {
				{
					RelativeLayout.LayoutParams lrp;
					lrp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					// The frame spans from the prefix to the end of the charge/index column, so
					// afterThisPreView lies outside it; the stored left and right are positions
					// from the last layout pass.
					lrp.addRule(RelativeLayout.ALIGN_START, prefixView.getId());
					sEditorResources.mSelectionFrameLeft=prefixView.getLeft();
	
					lrp.addRule(RelativeLayout.ALIGN_END, rightColumn.getId());
					sEditorResources.mSelectionFrameRight=rightColumn.getRight();

					sEditorResources.mSelectionFrame.setLayoutParams(lrp);
					sEditorResources.mSelectionFrame.setVisibility(View.VISIBLE);
					sEditorResources.mSelectionFrame.requestLayout();
				}
				
			}
	}
	/**
	 * The size-0 branch pushes View so lastElement never meets an empty stack. A single state
	 * (a preview set with setState) has nothing beneath it, so it is replaced by Selected: only
	 * the selected entry is previewed.
	 */
	public void cancelState() {
		if (mStatesStack.size()==0)
			mStatesStack.push(FViewState.View);
		else 
		if (mStatesStack.size()==1)
			mStatesStack.set(0, FViewState.Selected);
		else
			mStatesStack.pop();
		// Example: with [View, AppendIndexPreview] the pop leaves View on top, and that state is
		// shown again.
		mCurrentState=mStatesStack.lastElement();
		invalidateUI();
		
	}
	/**
	 * Only goes back a level when the top state is a preview; otherwise nothing changes.
	 * lastElement needs a non-empty stack, which the constructor, setState and cancelState
	 * maintain.
	 */
	public void cancelPreviewState() {
		switch (mStatesStack.lastElement()) {
			case AppendAfterPreview:
			case AppendAmountPreview:
			case AppendChargePreview:
			case AppendContentPreview:
			case AppendIndexPreview:
			case EscPreview:
			case NewContentPreview:
			case ReplaceAmountPreview:
			case ReplaceChargePreview:
			case ReplaceIndexPreview:
				cancelState();
				break;
			default:
				break;
		}
	}
	/**
	 * Children are removed from last to first. Each child's remove also deletes itself from this
	 * list and re-chains contentView, so the explicit list.remove is a no-op by then. Their model
	 * entries are cleared with them.
	 */
	private void removeContentViews() {
		while (!mContentViews.isEmpty()){
			FormulaEntryView f=mContentViews.get(mContentViews.size()-1);
			f.remove();
			mContentViews.remove(f);
		}
		mFormulaEntry.clear();
	}
	/**
	 * Takes this entry's own views out of mLayout, removes its children recursively, then unlinks
	 * it from the parent.
	 */
	void remove() {
		mLayout.removeView(prefixView);
		mLayout.removeView(amountView);
		mLayout.removeView(amountPreView);
		mLayout.removeView(openingClosure);
		mLayout.removeView(contentView);
		removeContentViews();
		mLayout.removeView(contentPreView);
		mLayout.removeView(closingClosure);
		// The column's children are removed before the column itself is taken out of mLayout.
		rightColumn.removeViews(0, rightColumn.getChildCount());
		mLayout.removeView(rightColumn);
		mLayout.removeView(afterThisPreView);
		if (mParentEntryView!=null){
			mParentEntryView.mContentViews.remove(this);
			LayoutParams rlp;
			rlp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// With no children left, the parent is marked empty and its contentView goes back to
			// following openingClosure.
			if (mParentEntryView.mContentViews.size()==0){
				mParentEntryView.mIsContentEmpty=true;
				rlp.addRule(RelativeLayout.RIGHT_OF, mParentEntryView.openingClosure.getId());
			}
			else
				rlp.addRule(RelativeLayout.RIGHT_OF, mParentEntryView.mContentViews.get(mParentEntryView.mContentViews.size()-1).afterThisPreView.getId());
			mParentEntryView.contentView.setLayoutParams(rlp);
		}
	}
	/**
	 * Sets the amount string.
	 *
	 * @param aS The new amount string
	 */
	public void setAmountString(String aS ) {
		mAmountString=aS;
			// Null or empty input means a non-periodic amount of 1, stored as "". Digits with an
			// optional decimal part, such as "2.5", set mAmount to 2.5. Any other text sets the
			// amount to 1 and marks the entry periodic.
			if (mAmountString==null || mAmountString.length()==0){
				mAmount=1;
				mAmountString="";
				mIsPeriodic=false;
			} else if (mAmountString.matches("\\d+(\\.\\d+)?")) {
					mAmount=Float.valueOf(mAmountString);
					mIsPeriodic=false;
			} else {
				mAmount=1;
				mIsPeriodic=true;
			}
		// Refreshes visibility and alphabet; the amount text is not written to any view here.
		invalidateUI();
	}
	
	/**
	 * Examples: 3 gives "3+", -2 gives "2-", 1 gives "+", -1 gives "-", and 0 gives "0" only when
	 * isZeroChargeVisible is set, otherwise "".
	 */
	String getChargeString (){
		return mCharge>1?String.valueOf(mCharge)+"+": 
			(mCharge<-1?String.valueOf(-mCharge)+"-":
			(mCharge==1)?"+":
			(mCharge==-1)?"-":(isZeroChargeVisible?"0":""));
	}
	
	/**
	 * An index of 1 or less gives "", so the default index of 1 prints nothing.
	 */
	String getIndexString (){
		return mIndex>1? String.valueOf(mIndex):"";
	}
	/**
	 * Pushes on top of the current state so cancelState can return to it; setState uses this after
	 * clearing the stack.
	 */
	public void pushState(FViewState state) {
		mStatesStack.push(state);
		mCurrentState=state;
		invalidateUI();
	}
	/**
	 * Clears the state stack and pushes the specified state.
	 * 
	 * @param aState The new state
	 */
	public void setState(FViewState aState) {
		mStatesStack.clear();
		pushState(aState);
	}
	/**
	 * Any symbol in the ABT_END alphabet resets the previews: it leaves a preview state and puts the
	 * placeholder in every preview view. Other symbols are previewed only when they share a bit
	 * with mAlphabet.
	 */
	void previewSymbol(String sym){
		int abt=FormulaEditorResources.getAlphabetId(sym);
		if ((abt& ABT_END)!=0){
			cancelPreviewState();
			amountPreView.setText(SYM_PLACEHOLDER);
			contentPreView.setText(SYM_PLACEHOLDER);
			indexPreView.setText(SYM_PLACEHOLDER);
			chargePreView.setText(SYM_PLACEHOLDER);
			afterThisPreView.setText(SYM_PLACEHOLDER);
			return;
		}
		// check abt against the current alphabet
		if((mAlphabet&abt)==0)
			return;
		// Charge and index previews sit inside rightColumn, so the column's left edge and width
		// are passed instead of the preview's own, which are relative to the column.
		switch (mCurrentState) {
		case ReplaceAmountPreview:
		case AppendAmountPreview:onPreview(amountPreView, amountPreView.getLeft(), amountPreView.getMeasuredWidth());
		break;
		
		case NewContentPreview:
		case AppendContentPreview:onPreview(contentPreView,contentPreView.getLeft(), contentPreView.getMeasuredWidth());
		break;
		
		case AppendAfterPreview:onPreview(afterThisPreView, afterThisPreView.getLeft(), afterThisPreView.getMeasuredWidth());
		break;
		case AppendChargePreview:
		case ReplaceChargePreview:onPreview(chargePreView, rightColumn.getLeft(),rightColumn.getMeasuredWidth());
		break;
		
		case AppendIndexPreview:
		case ReplaceIndexPreview:onPreview(indexPreView, rightColumn.getLeft(),rightColumn.getMeasuredWidth());
		break;
		default:
		break;
		}
	}
	/**
	 * Unlike getChargeString, the sign and the magnitude go to separate views, with a magnitude of
	 * 1 left blank: -3 shows "3" and "-", and -1 shows only "-".
	 */
	void displayCharge(){
		if (mCharge<0) {
			chargeSignView.setText("-");
			if (mCharge==-1)
				chargeView.setText("");
			else chargeView.setText(String.valueOf(-mCharge));
		} else if (mCharge>0) {
			chargeSignView.setText("+");
			if (mCharge==1)
				chargeView.setText("");
			else chargeView.setText(String.valueOf(mCharge));
		}
		else{
			chargeSignView.setText("");
			chargeView.setText("");
		}
		
	}
	/**
	 * Only an index of exactly 1 is blank, so 0 or a negative index is shown, unlike
	 * getIndexString, which blanks anything up to 1.
	 */
	void displayIndex(){
		if (mIndex!=1) {
			indexView.setText (String.valueOf(mIndex));
		}
		else {
			indexView.setText("");
		}
		
	}
	/**
	 * Writes the charge to the model and the views; visibility is not refreshed here.
	 */
	void setCharge(int aCh){
		mCharge=aCh;
		mFormulaEntry.mCharge=mCharge;
		displayCharge();
		
	}
	/**
	 * Marks this entry as non-empty and notifies each listener in mLayout.editorActionsListeners
	 * in list order.
	 */
	void onInsertNewEntry(FormulaEntryView aFView){
		mIsContentEmpty=false;
		for (FormulaEditorActionListener l:mLayout.editorActionsListeners)
			l.OnInsertNewEntryView (aFView);
	}
	void onPreview(TextView aPreView, int aLeft, int aWidth){
		for (FormulaEditorActionListener l:mLayout.editorActionsListeners)
			l.OnPreview (aPreView, aLeft, aWidth);
	}
	void onEscape(){
		for (FormulaEditorActionListener l:mLayout.editorActionsListeners)
			l.OnEscape (this);
	}
	
	/**
	 * Returns this entry as it is.
	 */
	FormulaEntryView acceptPreview(String sym) {
		return this;
	}
	/**
	 * Example: 99 moves to nextState, while 100 or more goes back to Selected; either way the
	 * stack is cleared first.
	 */
	void validateIndex(FViewState nextState){
		if (mIndex>=100)
			setState(FViewState.Selected);
		else setState(nextState);
	}
	/**
	 * Charges from -100 to 100 inclusive move to nextState; 101 or -101 goes back to Selected.
	 */
	void validateCharge(FViewState nextState){
		
		if (mCharge<-100 || mCharge >100)
			setState(FViewState.Selected);
		else setState(nextState);
	}

	/**
	 * Adds this entry's element counts to the composition.
	 *
	 * @param adder multiplier applied to this entry's counts
	 * @param sumPool map of element symbol to accumulated amount
	 */
	public void fillComposition(float adder, Map<String, Float> sumPool) {
		// Each element adds adder times its own index. Groups multiply adder by their index and
		// molecules by their amount before recursing, and FormulaView passes it on unchanged.
		// Example: in a group of index 2 inside a molecule of amount 3, O with index 1 adds
		// 1*3*2*1 = 6.
		if (this instanceof ElementView ){
			String sym=((ElementView)this). mSymbol;
			// Repeated symbols anywhere in the tree add up under one key, for example H inside a
			// group and H outside it.
			if (sumPool.containsKey(sym))
				sumPool.put(sym,sumPool.get(sym)+adder*((ElementView)this).mIndex);
			else sumPool.put(sym,adder*((ElementView)this).mIndex);
		} else if (this instanceof FormulaGroupView ){
				for (FormulaEntryView fev:mContentViews)
					fev.fillComposition(adder*mIndex, sumPool);
				
		} else if (this instanceof MoleculeView ){
				for (FormulaEntryView fev:mContentViews)
					fev.fillComposition(adder*((MoleculeView)this).getAmount(), sumPool);
			
		} else if (this instanceof FormulaView ){
				for (FormulaEntryView fev:mContentViews)
					fev.fillComposition(adder, sumPool);
			
		} 
		
	}
	
  
	/**
	 * False only for a top-level entry, whose mParentEntryView is null.
	 */
	public boolean hasParent() {
		return mParentEntryView!=null;
	}
	
}
