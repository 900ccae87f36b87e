package remote;

parcelable PrintParams;
